/*
 * Drives one animation frame per timer tick. It builds the chart series by calling the draw
 * thread's run() directly on the timer thread, posts message 200 to the handler, and then waits on
 * chartDataset until notifyDrawn wakes it.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Message;

import java.util.TimerTask;

class CardiogramTask extends TimerTask {
    final ActivityCardiogram activity;

    CardiogramTask(ActivityCardiogram activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity.chartDataset) {
            activity.drawThread.run();
            // Ask the UI thread to finish the frame; it wakes this task again
            Message message = activity.drawHandler.obtainMessage();
            message.what = 200;
            activity.drawHandler.sendMessage(message);
            try {
                // wait() releases the monitor, so the handler can enter notifyDrawn only from this
                // point on, and its notify cannot arrive before the wait.
                activity.chartDataset.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
