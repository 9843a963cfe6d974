package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型913的设置: 车型和车标
 */
public class SHX913Device_Config implements Serializable {

	private static final long serialVersionUID = 1L;

	public String CartTId;
	public String BrandImg;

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
