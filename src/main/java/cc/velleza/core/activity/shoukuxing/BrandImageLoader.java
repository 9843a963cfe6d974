/*
 * Downloads the car brand image and hands it to the car-type settings screen as a drawable. The
 * car data load task posts it once car data has been shown, so the device config it reads has
 * already been fetched.
 */
package cc.velleza.core.activity.shoukuxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import cc.velleza.core.config.VellezaCoreConfig;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class BrandImageLoader implements Runnable {
    final CarDataLoadTask task;

    BrandImageLoader(CarDataLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // The address is the configured CAR_BRAND_IMAGE_URL base with the device's brand image
            // name appended. Any failure here, such as a missing config, is only printed, and the
            // brand image stays unset.
            URL imgUrl = new URL(VellezaCoreConfig.getFieldValue(VellezaCoreConfig.getVellezaConfigClassName(), "CAR_BRAND_IMAGE_URL") + this.task.setting.device.getSHX913Device_Config().getBrandImg());
            URLConnection connect = imgUrl.openConnection();
            connect.connect();
            InputStream is = connect.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            this.task.setting.setBrandImageDrawable(drawable);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
