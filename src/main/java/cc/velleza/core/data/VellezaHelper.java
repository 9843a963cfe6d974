/*
 * Singleton AsyncRequest that runs alarm-clock requests by business code. Code 40 fetches the
 * alarm clock for the activity's device and code 41 sends the SHX007AlarmClock found in params.
 * Each case stores its reply under MESSAGE_DATA and a reply code under MESSAGE_WHAT in the same
 * map it was given.
 */
package cc.velleza.core.data;

import cc.velleza.core.activity.settings.BaseActivity;
import cc.velleza.core.entity.SHX007AlarmClock;

import java.util.Map;

/**
 * Alarm-clock requests: code 40 queries and 41 sets, posting 641/640 and 657/656 as the app's
 * AlarmClockBusiness does.
 */
public class VellezaHelper extends AsyncRequest {

	private static VellezaHelper instance = null;

	/**
	 * 获取实例
	 * @param activity 挂靠的activity
	 */
	public static VellezaHelper getInstance(BaseActivity activity){
		// The null check sits outside the synchronized block, so the block by itself does not stop
		// two threads from each creating an instance.
		if(instance == null){
			synchronized (VellezaHelper.class) {
				instance = new VellezaHelper();
			}
		}
		// Replaced on every call, so the most recent caller's activity is used for the serial
		// number.
		instance.activity = activity;
		return instance;
	}

	private VellezaHelper(){

	}

	@Override
	protected Map<String, Object> request(int what, Map<String, Object> params) {
		try {
			switch (what) {
			case 40:
				// Case 40 stores the serial number into the caller's params map before the
				// request, so that map is both the input and the returned result.
				params.put("Serialnumber", activity.getSerialNumber());
				params.put("MESSAGE_DATA", netHelper.requestForObject("SHX007Getalarmclock", params, SHX007AlarmClock.class));
				params.put("MESSAGE_WHAT", 641);
				break;
			case 41:
				params.put("MESSAGE_DATA", netHelper.requestWithEntity("SHX007Setalarmclock", "SHX007AlarmClock", params.get("SHX007AlarmClock"), String.class));
				params.put("MESSAGE_WHAT", 657);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码:" + what);
			}
		} catch (Exception e) {
			params.put("MESSAGE_DATA", e.getMessage());
			// Any code other than 40, including an unknown one, gets 656 here. For example, what
			// 99 throws in the default case and ends with 656.
			params.put("MESSAGE_WHAT", what == 40 ? 640 : 656);
			logger.logException("", e);
		}
		return params;
	}
}
