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
		// Here success leaves the dialog open and failure closes it, the reverse of
		// SensorSettingHandler.
		switch (msg.what) {
		case 0:
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			break;
		case 1:
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
