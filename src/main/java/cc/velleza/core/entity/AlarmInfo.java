package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * One alarm reported by a device: its type, the device, when it was received and where.
 */
public class AlarmInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String AlarmType;

    public String Serialnumber;

    public String AlarmTime;

    public String Address;

    public String getAlarmType()
    {
        return AlarmType;
    }

    public String getSerialnumber()
    {
        return Serialnumber;
    }

    public String getAlarmTime()
    {
        return AlarmTime;
    }

    public String getAddress()
    {
        return Address;
    }

    @Override
    public String toString()
    {
        return ReflectionToString.build(this);
    }
}
