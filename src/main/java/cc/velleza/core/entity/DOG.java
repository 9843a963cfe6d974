package cc.velleza.core.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class DOG implements Serializable
{
	/**
	 * Fixed. Changing it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = -4095111844598859073L;

	private int d;
	
	private String G;
	
	private String H;
	
	private String E;
	
	/**
	 * Stays null until setI is called.
	 */
	private List<DOI> I;

	public int getD()
	{
		return d;
	}

	public String getH()
	{
		return H;
	}

	public void setH(String h)
	{
		this.H = h;
	}

	public String getE()
	{
		return E;
	}

	public void setE(String e)
	{
		this.E = e;
	}

	public void setD(int d)
	{
		this.d = d;
	}

	public String getG()
	{
		return G;
	}

	public void setG(String g)
	{
		this.G = g;
	}

	public List<DOI> getI()
	{
		return I;
	}

	public void setI(List<DOI> items)
	{
		this.I = items;
	}
	
	// E is the default name, G is used for zh-CN and H for other Chinese locales
	public String getName(Locale locale)
	{
		// The language is compared in lowercase and the country in uppercase, so "zh" and "CN"
		// match as written. A null locale throws here.
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		String name = this.E;
		// For example, zh_TW or plain "zh" with an empty country gives H, and en_US gives E. A
		// Chinese locale returns G or H even when that field is null, with no fallback to E.
		if ("zh".equals(lang))
		{
			if ("CN".equals(country))
			{
				name = this.G;
			}
			else
			{
				name = this.H;
			}
		}
		return name;
	}

public static class DOI implements Serializable
{

	/**
	 * Fixed. Changing it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = -4456903598540316281L;

	private int I;

	private String H;

	private String E;
	
	private String L;
	
	private String O;
	
	private int P;

	public int getI()
	{
		return I;
	}

	public void setI(int i)
	{
		this.I = i;
	}

	public String getH()
	{
		return H;
	}

	public void setH(String h)
	{
		this.H = h;
	}

	public String getE()
	{
		return E;
	}

	public void setE(String e)
	{
		this.E = e;
	}

	public String getL()
	{
		return L;
	}

	public void setL(String l)
	{
		this.L = l;
	}

	public String getO()
	{
		return O;
	}

	public void setO(String o)
	{
		this.O = o;
	}

	public int getP()
	{
		return P;
	}

	public void setP(int p)
	{
		this.P = p;
	}

	// E is the default name, L is used for zh-CN and H for other Chinese locales
	public String getName(Locale locale)
	{
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		// For example, zh_TW gives H and en_US gives E. A Chinese locale can return null here,
		// because there is no fallback to E.
		String name = this.E;
		if ("zh".equals(lang))
		{
			if ("CN".equals(country))
			{
				name = this.L;
			}
			else
			{
				name = this.H;
			}
		}
		return name;
	}
	
	/**
	 * Maps O to a VellezaApi value. O must be set or a RuntimeException is thrown.
	 */
	public VellezaApi getVellezaApi()
	{
		if (this.O == null)
		{
			throw new RuntimeException("Interface can not be null!");
		}

		String value = new String(this.O);
		VellezaApi api;
		if (value.contains("_"))
		{
			// Every underscore becomes a hyphen before the lookup, so "A_B" is looked up as "A-B".
			value = value.replace("_", "-");
			api = VellezaApi.valueOf(value);
		}
		else
		{
			api = VellezaApi.valueOf(value);
		}
		return api;
	}
}
}
