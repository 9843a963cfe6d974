/*
 * Sends a switch toggle through the same reflective dispatch as menu clicks, adding the switch
 * view and its new state to the map so the called method can reach both.
 */
package cc.velleza.core.activity;

import android.view.View;

import cc.velleza.core.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

/**
 * 开关类功能:把开关、功能和新状态交给ApiAction中同名的方法
 */
class SwitchChangeHandler implements SwitchView.OnSwitchChangeListener {
	final DeviceDatailActivity activity;

	SwitchChangeHandler(DeviceDatailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchChange(View view, boolean isOpen) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("switchView", view);
		map.put("action", view.getTag());
		map.put("Serialnumber", activity.serialNumber);
		// The new state is stored under both IsOpen and type, so the called method may read either
		// key.
		map.put("IsOpen", isOpen);
		map.put("type", isOpen);
		MenuItemClickListener.invoke(activity, map);
	}
}
