/*
 * Turns fetch result messages into screen changes on the handler's thread. Code 0 refreshes the
 * views from the fetched device, 1 shows the localized get_device_info_false text, and other codes
 * are ignored.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

class DeviceDetailHandler extends Handler {
    final BaseDeviceDetailActivity activity;

    DeviceDetailHandler(BaseDeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.updateViews();
                return;
            case 1:
                this.activity.showToast(this.activity.getLocalizedText(ResourceUtil.string(this.activity.activityContext, "get_device_info_false")));
                return;
            default:
                return;
        }
    }
}
