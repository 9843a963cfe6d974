/*
 * Shows the result of a speed save as a long toast on the handler's thread, using the application
 * context and localized resource text.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.velleza.core.util.ResourceUtil;

/**
 * Code 0 shows the opt_success toast and 1 the opt_false toast; other codes are ignored.
 */
class SpeedSelectHandler extends Handler {
    final DRS_SelectSpeedActivity1 activity;

    SpeedSelectHandler(DRS_SelectSpeedActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "opt_success")), Toast.LENGTH_LONG).show();
                return;
            case 1:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "opt_false")), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
