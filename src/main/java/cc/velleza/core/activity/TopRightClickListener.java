/*
 * Opens the device information dialog over the activity when clicked, using the dialog style
 * resource that is found by the name MyDialog.
 */
package cc.velleza.core.activity;

import android.view.View;

import cc.velleza.core.dialog.DeviceInfoDialog;
import cc.velleza.core.util.ResourceUtil;

/**
 * 右上角按钮:显示当前设备信息
 */
class TopRightClickListener implements View.OnClickListener {
	final DeviceDatailActivity activity;

	TopRightClickListener(DeviceDatailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new DeviceInfoDialog(activity, ResourceUtil.getStyleId(activity, "MyDialog")).show();
	}
}
