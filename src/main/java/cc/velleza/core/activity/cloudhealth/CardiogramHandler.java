/*
 * Relays the draw task's what = 200 message onto the handler's thread. There the draw thread
 * repaints, rotates the trace and wakes the waiting task.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Handler;
import android.os.Message;

class CardiogramHandler extends Handler {
    final ActivityCardiogram activity;

    CardiogramHandler(ActivityCardiogram activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 200) {
            activity.drawThread.notifyDrawn();
        }

    }
}
