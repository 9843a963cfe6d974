/*
 * Serializable settings record holding a car type id, a brand image reference and four switch
 * states kept as strings.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型913的设置: 车型、车标和开关状态
 */
public class SHX913Device_Config implements Serializable {

	private static final long serialVersionUID = 1L;

	public String CartTId;
	public String BrandImg;
	// 开关状态: 震动报警、点火提醒、开门提醒和GIS
	public String Vibrate;
	/**
	 * Getters exist only for the car type id and the brand image, so the switch states are read
	 * through the public fields.
	 */
	public String PulseOn;
	public String DoorOpen;
	public String Gis;

	public String getCartTId() {
		return CartTId;
	}

	public String getBrandImg() {
		return BrandImg;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
