package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * One trip by a device: start and end location, OBD snapshot and time, plus the totals C_AllMill,
 * C_AllTime and C_AOil.
 */
public class DriverRecord implements Serializable
{
    /**
     * Fixed at 1. Changing it breaks reading older serialized records.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The accessors for this field are get_id and set_id.
     */
    public String _id;

    public String Serialnumber;

    /**
     * Serializing succeeds only if the Lo_Location and ObdInfo values are serializable or null.
     */
    public Lo_Location StartLocation;

    public ObdInfo StartObdInfo;

    /**
     * The getters return the stored Date itself, so changing the returned object changes this
     * record.
     */
    public Date StartTime;

    public Lo_Location EndLocation;

    public ObdInfo EndObdInfo;

    public Date EndTime;

    /**
     * The totals are stored as given. Nothing in this class computes them from the start and end
     * values. C_AllTime is a String, unlike the Date fields.
     */
    public double C_AllMill;

    public String C_AllTime;

    public double C_AOil;

    public String get_id()
    {
        return _id;
    }

    public void set_id(String id)
    {
        _id = id;
    }

    public String getSerialnumber()
    {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber)
    {
        Serialnumber = serialnumber;
    }

    public Lo_Location getStartLocation()
    {
        return StartLocation;
    }

    public void setStartLocation(Lo_Location startLocation)
    {
        StartLocation = startLocation;
    }

    public ObdInfo getStartObdInfo()
    {
        return StartObdInfo;
    }

    public void setStartObdInfo(ObdInfo startObdInfo)
    {
        StartObdInfo = startObdInfo;
    }

    public Date getStartTime()
    {
        return StartTime;
    }

    public void setStartTime(Date startTime)
    {
        StartTime = startTime;
    }

    public Lo_Location getEndLocation()
    {
        return EndLocation;
    }

    public void setEndLocation(Lo_Location endLocation)
    {
        EndLocation = endLocation;
    }

    public ObdInfo getEndObdInfo()
    {
        return EndObdInfo;
    }

    public void setEndObdInfo(ObdInfo endObdInfo)
    {
        EndObdInfo = endObdInfo;
    }

    public Date getEndTime()
    {
        return EndTime;
    }

    public void setEndTime(Date endTime)
    {
        EndTime = endTime;
    }

    public double getC_AllMill()
    {
        return C_AllMill;
    }

    public void setC_AllMill(double cAllMill)
    {
        C_AllMill = cAllMill;
    }

    public String getC_AllTime()
    {
        return C_AllTime;
    }

    public void setC_AllTime(String cAllTime)
    {
        C_AllTime = cAllTime;
    }

    public double getC_AOil()
    {
        return C_AOil;
    }

    public void setC_AOil(double cAOil)
    {
        C_AOil = cAOil;
    }

    @Override
    public String toString()
    {
        return ReflectionToString.build(this);
    }
}
