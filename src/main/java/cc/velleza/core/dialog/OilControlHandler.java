/*
 * Turns a message for the oil control dialog into feedback. A what of 0 shows the success string
 * and dismisses the dialog, a what of 1 shows the failure string and keeps it open, and any other
 * value is ignored.
 */
package cc.velleza.core.dialog;

import android.os.Handler;
import android.os.Message;

import cc.velleza.core.util.ResourceUtil;

/**
 * 处理油电相关信息异步执行完成后的事件
 */
class OilControlHandler extends Handler {

	final OilControlDialog dialog;

	OilControlHandler(OilControlDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		//根据不同的处理结果进行消息显示
		switch (msg.what) {
		// 操作成功
		case 0: {
			String success = dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_success"));
			dialog.showToast(success);
			dialog.dismiss();
		}
			break;
		// 操作失败
		case 1: {
			String fail = dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_false"));
			dialog.showToast(fail);
		}
			break;
		}
	}
}
