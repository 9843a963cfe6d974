package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * Serializable options for a device search: paging, the IncludLow flag, and filters by serial
 * number, login name, device name and type.
 */
public class DeviceSearchOpt implements Serializable
{
	/**
	 * Fixed. Changing it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = 3246756100754245416L;

	/**
	 * The paging fields default to 0 when unset.
	 */
	public int PageIndex;

	public int PageSize;

	public boolean IncludLow;

	public String Serialnumber;
	
	public String LoginName;
	
	public String DeviceName;
	
	/**
	 * Defaults to 0 when unset.
	 */
	public int DeviceType;

	public String getLoginName()
	{
		return LoginName;
	}

	public void setLoginName(String loginName)
	{
		LoginName = loginName;
	}

	public boolean getIncludLow()
	{
		return IncludLow;
	}

	public void setIncludLow(boolean includLow)
	{
		IncludLow = includLow;
	}

	public int getPageIndex()
	{
		return PageIndex;
	}

	public void setPageIndex(int pageIndex)
	{
		PageIndex = pageIndex;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	public void setPageSize(int pageSize)
	{
		PageSize = pageSize;
	}

	public String getSerialnumber()
	{
		return Serialnumber;
	}

	public void setSerialnumber(String serialnumber)
	{
		Serialnumber = serialnumber;
	}

	public String getDeviceName()
	{
		return DeviceName;
	}

	public void setDeviceName(String deviceName)
	{
		DeviceName = deviceName;
	}

	public int getDeviceType()
	{
		return DeviceType;
	}

	public void setDeviceType(int deviceType)
	{
		DeviceType = deviceType;
	}
	
	@Override
	public String toString()
	{
		return ReflectionToString.build(this);
	}
}
