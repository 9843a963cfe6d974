/*
 * Closes the over-speed dialog when its cancel button is clicked, by dismissing the dialog passed
 * in.
 */
package cc.velleza.core.dialog;

import android.view.View;

/**
 * 对话框中“取消”按钮事件处理
 *
 */
class CancelSpeedClickListener implements View.OnClickListener {
	/**
	 * 包含取消按钮的对话框
	 */
	final OverSpeedDialog dialog;

	CancelSpeedClickListener(OverSpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
