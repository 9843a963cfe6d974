package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.UUID;

/**
 * Serializable exception report that holds the text, the app version and the user name and
 * password. The public capitalised fields are what the accessors read and write.
 */
public class AndroidExceptionInfo implements Serializable
{

    /**
     * This is fixed at 1. Changing it stops older serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set.
     */
    public UUID Id;

    public String Text;

    /**
     * Held as a String, not an int.
     */
    public String versionCode;

    public String versionName;

    public String UserName;
    
    public String Password;

    public String getVersionCode()
    {
        return versionCode;
    }

    public void setVersionCode(String versionCode)
    {
        this.versionCode = versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public UUID getId()
    {
        return Id;
    }

    public void setId(UUID id)
    {
        Id = id;
    }

    public String getText()
    {
        return Text;
    }

    public void setText(String text)
    {
        Text = text;
    }

    @Override
    public String toString()
    {
        return ReflectionToString.build(this);
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

    
}
