package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Serializable point record with a name, position, angle, type, speed, state, creation time and
 * login name.
 */
public class EDOGData  implements Serializable
{
	/**
	 * Fixed at 1 and also returned by getSerialversionuid. Changing it breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;
	private UUID id;
	private String Name;
	/**
	 * Lat and Lng default to 0.0, which cannot be told apart from a real point at 0,0.
	 */
	private double Lat;
	private double Lng;
	private double Angle;
	/**
	 * Type and State default to 0 when unset.
	 */
	private int Type;
	private double Speed;
	private int State;
	/**
	 * getCreteTime returns this Date itself, so changing the returned object changes the record.
	 */
	private Date CreteTime; 
	private String LoginName;
	
	
	
	
	public UUID getId() 
	{
		return id;
	}
	public void setId(UUID id) 
	{
		this.id = id;
	}
	public String getName()
	{
		return Name;
	}
	public void setName(String name) 
	{
		Name = name;
	}
	public double getLat() 
	{
		return Lat;
	}
	public void setLat(double lat)
	{
		Lat = lat;
	}
	public double getLng() 
	{
		return Lng;
	}
	public void setLng(double lng) 
	{
		Lng = lng;
	}
	public double getAngle()
	{
		return Angle;
	}
	public void setAngle(double angle)
	{
		Angle = angle;
	}
	public int getType() 
	{
		return Type;
	}
	public void setType(int type) 
	{
		Type = type;
	}
	public double getSpeed() 
	{
		return Speed;
	}
	public void setSpeed(double speed)
	{
		Speed = speed;
	}
	/**
	 * Static, so it reads the class constant and not any instance field.
	 */
	public static long getSerialversionuid() 
	{
		return serialVersionUID;
	}
	
	@Override
	public String toString()
	{
		return ReflectionToString.build(this);
	}
	public Date getCreteTime()
	{
		return CreteTime;
	}
	public void setCreteTime(Date creteTime)
	{
		CreteTime = creteTime;
	}
	public String getLoginName()
	{
		return LoginName;
	}
	public void setLoginName(String loginName)
	{
		LoginName = loginName;
	}
	public int getState() 
	{
		return State;
	}
	public void setState(int state)
	{
		State = state;
	}
}
