/*
 * Sends the typed voice command for the activity's device in the background, then shows the
 * outcome as a toast.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

class SendVoiceCommandTask extends AsyncTask<Void, Void, String> {
    final DeviceDetailSendVoiceCommandActivity activity;

    SendVoiceCommandTask(DeviceDetailSendVoiceCommandActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The activity's shared params map is cleared and refilled here, so it holds only these
        // two entries afterward.
        this.activity.params.clear();
        this.activity.params.put("Serialnumber", this.activity.getSerialNumber());
        this.activity.params.put("CommandText", this.activity.commandInput.getText().toString());
        return ApiClient.call("SHX007SendSoundCommand", this.activity.params, String.class);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String result) {
        // A null or empty reply counts as failure. Any other text counts as success, whatever it
        // says.
        if (TextUtils.isEmpty(result)) {
            this.activity.showToast(this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "voice_command_send_false")));
        } else {
            this.activity.showToast(this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "voice_command_send_success")));
        }
    }
}
