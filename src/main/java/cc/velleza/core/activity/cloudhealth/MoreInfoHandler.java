/*
 * Receives the draw task's message 200 on the handler's thread and calls notifyDrawn. That
 * repaints, rotates the trace and wakes the waiting timer task.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Handler;
import android.os.Message;

class MoreInfoHandler extends Handler {
    final ActivityCardiogramMoreInfo activity;

    MoreInfoHandler(ActivityCardiogramMoreInfo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        //收到消息后，绘图线程调用输出
        if (msg.what == 200) {
            activity.drawThread.notifyDrawn();
        }

    }
}
