/*
 * Starts a new OilControlTask for the owning dialog on each confirm click, because an AsyncTask
 * instance can be executed only once.
 */
package cc.velleza.core.dialog;

import android.view.View;

/**
 * 对话框中确定按钮事件处理
 *
 */
class ConfirmOilClickListener implements View.OnClickListener {
	/**
	 * 包含此事件的对话框
	 */
	final OilControlDialog dialog;
	
	ConfirmOilClickListener(OilControlDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		OilControlTask oilControlTask = new OilControlTask(
				this.dialog);
		oilControlTask.execute();
	}
}
