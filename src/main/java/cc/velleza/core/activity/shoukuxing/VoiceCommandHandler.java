/*
 * Shows a voice-command send result as a toast. Code 0 shows the send-failed text and code 1 the
 * send-success text, the reverse of the speed handler's mapping; other codes are ignored.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

class VoiceCommandHandler extends Handler {
    final DeviceDetailSendVoiceCommandActivity activity;

    VoiceCommandHandler(DeviceDetailSendVoiceCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.showToast(this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "voice_command_send_false")));
                return;
            case 1:
                this.activity.showToast(this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "voice_command_send_success")));
                return;
            default:
                return;
        }
    }
}
