/*
 * Shows the selected device text in the activity's device label and marks that text has arrived.
 * Null or empty text changes nothing.
 */
package cc.velleza.core.activity.shoukuxing;

import android.text.TextUtils;

import cc.velleza.core.util.DeviceSelectCallback;

class EDogTextCallbackListener implements DeviceSelectCallback {
    final EDogMainActivity activity;

    EDogTextCallbackListener(EDogMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceSelected(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.activity.deviceTextView.setText(text);
            this.activity.textReceived = true;
        }
    }
}
