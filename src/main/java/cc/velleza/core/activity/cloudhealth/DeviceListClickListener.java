/*
 * Opens the device list screen unless the project type is XSK. The activity class is looked up by
 * name, and the spelling depends on the project type: DeviceListActivity for cloud health,
 * DevicelistActivity for shoukuxing.
 */
package cc.velleza.core.activity.cloudhealth;

import android.content.Intent;
import android.view.View;

import cc.velleza.core.config.VellezaCoreConfig;

class DeviceListClickListener implements View.OnClickListener{
    final ActivityCardiogramMoreInfo activity;

    DeviceListClickListener(ActivityCardiogramMoreInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(VellezaCoreConfig.PROJECT_TYPE != VellezaCoreConfig.PROJECT_TYPE_XSK){
            Class mClass = null;
            if(VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_CLOUDHEALTH){
                mClass = activity.findActivityClass("DeviceListActivity");
            }else if(VellezaCoreConfig.PROJECT_TYPE == VellezaCoreConfig.PROJECT_TYPE_SHOUKUXING){
                mClass = activity.findActivityClass("DevicelistActivity");
            }
            // The intent is built with the application context and started from the activity.
            Intent intent = new Intent(activity.getApplicationContext(), mClass);
            activity.startActivity(intent);
        }
    }
}
