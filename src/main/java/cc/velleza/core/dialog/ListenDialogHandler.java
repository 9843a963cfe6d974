/*
 * Turns result codes sent to it into toasts on a ListenDialog, with the text looked up by resource
 * name. Codes other than 0 and 1 are ignored.
 */
package cc.velleza.core.dialog;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

class ListenDialogHandler extends Handler {
	final ListenDialog dialog;

	ListenDialogHandler(ListenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Success closes the dialog; failure keeps it open for another try, as in
		// SensorSettingHandler.
		switch (msg.what) {
		case 0:
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
			break;
		case 1:
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
			break;
		default:
			break;
		}
	}

}
