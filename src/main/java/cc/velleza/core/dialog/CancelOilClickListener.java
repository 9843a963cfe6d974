/*
 * Closes the oil control dialog when its cancel button is clicked, by dismissing the dialog passed
 * in.
 */
package cc.velleza.core.dialog;

import android.view.View;

/**
 * 对话框中“取消”按钮事件处理
 */
class CancelOilClickListener implements View.OnClickListener {
	/**
	 * 包含取消按钮的对话框
	 */
	final OilControlDialog dialog;

	CancelOilClickListener(OilControlDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
