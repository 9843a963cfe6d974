package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * Pedometer reading of a device: steps, the time walked as text, calories (K) and distance (Mi).
 */
public class SHX009Pedometer implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int Value;

    public String StrLength;

    public double K;

    public double Mi;

    public int getValue()
    {
        return Value;
    }

    public String getStrLength()
    {
        return StrLength;
    }

    public double getK()
    {
        return K;
    }

    public double getMi()
    {
        return Mi;
    }

    @Override
    public String toString()
    {
        return ReflectionToString.build(this);
    }
}
