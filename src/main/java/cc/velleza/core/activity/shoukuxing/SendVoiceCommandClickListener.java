/*
 * Starts a new voice-command task on each click, since an AsyncTask instance can be executed only
 * once.
 */
package cc.velleza.core.activity.shoukuxing;

import android.view.View;

class SendVoiceCommandClickListener implements View.OnClickListener {
    final DeviceDetailSendVoiceCommandActivity activity;

    SendVoiceCommandClickListener(DeviceDetailSendVoiceCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new SendVoiceCommandTask(this.activity).execute();
    }
}
