/*
 * Each timer tick builds a frame by running the draw thread's run() on the timer thread and posts
 * message 200. It then blocks on chartDataset until notifyDrawn calls notify.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Message;

import java.util.TimerTask;

class MoreInfoTask extends TimerTask {
    final ActivityCardiogramMoreInfo activity;

    MoreInfoTask(ActivityCardiogramMoreInfo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity.chartDataset) {
            //开始绘图线程，更新坐标点，并将其显示出来
            activity.drawThread.run();
            //绘图进程发送退出绘图输出的消息
            Message message = activity.drawHandler.obtainMessage();
            message.what = 200;
            activity.drawHandler.sendMessage(message);
            try {
                // wait() gives up the monitor, which lets notifyDrawn in. Because notifyDrawn
                // needs the same lock, its notify cannot come before this wait.
                activity.chartDataset.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
