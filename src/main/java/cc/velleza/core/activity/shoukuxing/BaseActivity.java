/*
 * Base screen for this package: the logout button opens a confirmation dialog whose OK and Cancel
 * actions are listener objects given this activity, and the back key closes the screen with its
 * own transition; the other lifecycle overrides only call the parent.
 */
package cc.velleza.core.activity.shoukuxing;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import cc.velleza.core.activity.VellezaBaseActivity;
import cc.velleza.core.util.ResourceUtil;

public class BaseActivity extends VellezaBaseActivity {

	@Override
	public void btn_logout(View view) {
		showLogoutDialog();
	}
	
	@Override
	protected void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Dialog texts are looked up by name in moduleRes through ResourceUtil.
		builder.setMessage(ResourceUtil.string(moduleRes, "msg_back_to_login"));
		builder.setTitle(ResourceUtil.string(moduleRes, "tip"));
		builder.setPositiveButton(ResourceUtil.string(moduleRes, "ok"), new LoginRedirectListener(this));
		builder.setNegativeButton(ResourceUtil.string(moduleRes, "cancel"), new DismissDialogListener(this));
		builder.create().show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// overridePendingTransition is called right after finish so the two named animations
			// replace the default close transition; returning true keeps the parent from also
			// handling the back key.
			finish();
			overridePendingTransition(ResourceUtil.anim(moduleRes, "activity_open_enter"),
					ResourceUtil.anim(moduleRes, "activity_open_exit"));
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}
