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
	private List<DOG$DOI> I;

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

	public List<DOG$DOI> getI()
	{
		return I;
	}

	public void setI(List<DOG$DOI> items)
	{
		this.I = items;
	}
	
	// E is the default name, G is used for zh-CN and H for other Chinese locales
	public String getName(Locale local)
	{
		// The language is compared in lowercase and the country in uppercase, so "zh" and "CN"
		// match as written. A null locale throws here.
		String lang = local.getLanguage();
		String country = local.getCountry();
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

}
