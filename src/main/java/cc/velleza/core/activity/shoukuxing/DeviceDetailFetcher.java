/*
 * Fetches the activity's device detail by serial number, stores it on the activity and reports the
 * outcome to the activity's handler as message 0 on success or 1 on a null result.
 */
package cc.velleza.core.activity.shoukuxing;

import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

class DeviceDetailFetcher implements Runnable {
    final BaseDeviceDetailActivity activity;

    DeviceDetailFetcher(BaseDeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDevicAndLocation location = this.activity.getLocation();
        // With no location nothing is fetched and no message is sent, so the screen gets neither
        // an update nor an error toast.
        if (location != null) {
            Map<String, String> params = new HashMap<>();
            params.put("SerialNumber", location.getSerialnumber());
            this.activity.device = ApiClient.call("GetDeviceDetial", params, Device.class);
            if (this.activity.device != null) {
                this.activity.handler.sendEmptyMessage(0);
            } else {
                this.activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
