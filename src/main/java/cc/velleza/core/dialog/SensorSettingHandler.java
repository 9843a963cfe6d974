/*
 * Shows a toast for a result code sent to it: 0 gives a success toast and closes the dialog, 1
 * gives a failure toast and leaves it open. Other codes are ignored.
 */
package cc.velleza.core.dialog;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

/**
 * This the SensorSettingHandler
 *
 */
class SensorSettingHandler extends Handler {
	final SensorSettingDialog dialog;

	SensorSettingHandler(SensorSettingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
			break;
		case 1:
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
			break;
		default:
			break;
		}
	}
}
