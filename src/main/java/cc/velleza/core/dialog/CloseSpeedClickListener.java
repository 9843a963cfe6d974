/*
 * Dismisses the over-speed dialog passed in when its close image is clicked, without sending any
 * request.
 */
package cc.velleza.core.dialog;

import android.view.View;

/**
 * 对话框中关闭事件处理
 *
 */
class CloseSpeedClickListener implements View.OnClickListener {
	/**
	 * 包含关闭按钮的对话框
	 */
	final OverSpeedDialog dialog;

	CloseSpeedClickListener(OverSpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
