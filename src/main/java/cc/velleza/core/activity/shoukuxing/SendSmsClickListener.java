/*
 * Checks the recipient number when send is tapped, then hands a new SMS action carrying the serial
 * number, phone and content to the activity's API caller.
 */
package cc.velleza.core.activity.shoukuxing;

import android.text.TextUtils;
import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
    final DeviceDetailSendSMSActivity activity;

    SendSmsClickListener(DeviceDetailSendSMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = this.activity.phoneInput.getText().toString();
        // An empty number stops the send with a toast, while empty content is still sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            this.activity.showToast("接收人不能为空!");
            return;
        }
        String content = this.activity.contentInput.getText().toString();
        String serialNumber = this.activity.getSerialNumber();
        this.activity.apiCaller.execute(this.activity.action, new SendSmsAction(this, serialNumber, phoneNumber, content));
    }
}
