/*
 * Turns a clicked function item into a reflective call: the view's tag and the activity's serial
 * number go into a map, and invoke calls the ApiAction method named by the tag with the activity
 * and that map.
 */
package cc.velleza.core.activity;

import android.content.Context;
import android.view.View;

import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 点击功能项:按功能的操作名调用ApiAction中同名的方法
 */
class MenuItemClickListener implements View.OnClickListener {
	final DeviceDatailActivity activity;

	MenuItemClickListener(DeviceDatailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", v.getTag());
		map.put("Serialnumber", activity.serialNumber);
		invoke(activity, map);
	}

	static void invoke(DeviceDatailActivity activity, Map<String, Object> map) {
		// The tag must be a DOG.DOI, and the string from getO is used as a method name taking
		// (Context, Map); a fresh ApiAction is created for each call, and any lookup or call
		// failure is only printed.
		DOG.DOI doi = (DOG.DOI) map.get("action");
		try {
			Method method = ApiAction.class.getDeclaredMethod(doi.getO(),
					Context.class, Map.class);
			method.setAccessible(true);
			method.invoke(new ApiAction<Object>(), activity, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
