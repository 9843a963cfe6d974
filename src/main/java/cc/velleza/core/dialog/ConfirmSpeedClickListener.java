/*
 * Starts a new SetOverSpeedTask for the owning dialog on each confirm click, because an AsyncTask
 * instance can be executed only once.
 */
package cc.velleza.core.dialog;

import android.view.View;

/**
 * 对话框中确定按钮事件处理
 *
 */
class ConfirmSpeedClickListener implements View.OnClickListener {
	/**
	 * 包含此事件的对话框
	 */
	final OverSpeedDialog dialog;
	
	ConfirmSpeedClickListener(OverSpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SetOverSpeedTask setSpeedTask = new SetOverSpeedTask(
				this.dialog);
		setSpeedTask.execute();
	}
}
