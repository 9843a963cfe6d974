package com.fenlatix.smartcampus.request;

import java.util.Map;

/**
 * 消息数据变化的监听器
 */
public interface DatabaseChangedListener {

	/**
	 * result为Boolean时表示操作是否成功,失败信息在extra的"error"中
	 */
	void dataChanged(Object result, Map<String, Object> extra);
}
