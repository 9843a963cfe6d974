package cc.velleza.core.dialog;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

/**
 * A what of 0 shows success and closes the dialog, 1 shows failure and keeps it open.
 */
class IntervalHandler extends Handler {
	final IntervalDialog dialog;

	IntervalHandler(IntervalDialog dialog) {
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
		}
	}
}
