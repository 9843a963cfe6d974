/*
 * Sends the user back to the login screen. It closes the dialog, loads the app's login activity
 * class by name, and uses reflection to set that class's IsBackFromActivity flag and reset
 * MainTabhost to 0. It then starts the login screen and finishes the current activity.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.DialogInterface;
import android.content.Intent;

import cc.velleza.core.config.VellezaCoreConfig;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    LoginRedirectListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Class<?> cls = Class.forName(VellezaCoreConfig.APP_PACKAGE_NAME + ".activity.LoginActivity");
            Intent intent = new Intent(this.activity.context, cls);
            VellezaCoreConfig.setField(cls, "IsBackFromActivity", true);
            VellezaCoreConfig.setField(this.activity.configSource, "MainTabhost", 0);
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
