package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * Serializable paging options for a driver record search, filtered by serial number.
 */
public class DriverRecordSearchOpt implements Serializable
{
    /**
     * Fixed. Changing it breaks reading older serialized data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both paging values default to 0 when unset.
     */
    public int PageIndex;
    
    public int PageSize;
    
    public String Serialnumber;

    public String getSerialnumber()
    {
        return Serialnumber;
    }

    public void setSerialnumber(String serialnumber)
    {
        Serialnumber = serialnumber;
    }

    public int getPageSize()
    {
        return PageSize;
    }

    public void setPageSize(int pageSize)
    {
        PageSize = pageSize;
    }

    public int getPageIndex()
    {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        PageIndex = pageIndex;
    }

    @Override
    public String toString()
    {
        return ReflectionToString.build(this);
    }
    
}
