/*
 * Callback that gets the name of the device picked from a list.
 */
package cc.velleza.core.util;

/**
 * 设备列表中选中设备后的回调
 */
public interface DeviceSelectCallback {

	void onDeviceSelected(String deviceName);
}
