/*
 * Loads a device's car data off the main thread and shows it on the car-type settings screen. In
 * the background it refreshes the device detail by serial number. If the device config names a car
 * type id, it then fetches the car data, and both results are stored on the settings object. On
 * the main thread each field is written to its text view and a brand image download is posted to
 * the screen's handler.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.entity.CarData;
import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

class CarDataLoadTask extends AsyncTask<Void, Void, CarData> {
    final DeviceDetailCarTypeSetting setting;

    CarDataLoadTask(DeviceDetailCarTypeSetting setting) {
        this.setting = setting;
    }

    @Override
    protected CarData doInBackground(Void... params) {
        MobileDevicAndLocation location = this.setting.getLocation();
        // With no location the device is not refetched, and whatever device the settings already
        // hold is used for the car lookup.
        if (location != null) {
            Map<String, String> param = new HashMap<>();
            param.put("SerialNumber", location.getSerialnumber());
            this.setting.device = ApiClient.call("GetDeviceDetial", param, Device.class);
        }
        if (this.setting.device != null && this.setting.device.getSHX913Device_Config() != null && !TextUtils.isEmpty(this.setting.device.getSHX913Device_Config().getCartTId())) {
            Map<String, String> carParams = new HashMap<>();
            carParams.put("_id", this.setting.device.getSHX913Device_Config().getCartTId());
            this.setting.carData = ApiClient.call("GetCarData", carParams, CarData.class);
        }
        // Returns the settings' stored car data, so when no fetch happens this is an earlier
        // result or null.
        return this.setting.carData;
    }

    @Override
    protected void onPostExecute(CarData result) {
        showCarData(result);
    }

    protected void showCarData(CarData data) {
        if (data != null) {
            this.setting.brandNameView.setText(data.getBrandName());
            this.setting.carTypeNameView.setText(data.getCarTypeName());
            this.setting.a07View.setText(data.getA07());
            this.setting.a08View.setText(data.getA08());
            this.setting.a58View.setText(data.getA58());
            this.setting.a05View.setText(data.getA05());
            this.setting.t000View.setText(data.getT000());
            this.setting.a06View.setText(data.getA06());
            this.setting.a14View.setText(data.getA14());
            this.setting.a15View.setText(data.getA15());
            // Posted with no delay, so the image download is queued on the handler's thread right
            // after the text fields are filled.
            this.setting.handler.postDelayed(new BrandImageLoader(this), 0L);
        }
    }
}
