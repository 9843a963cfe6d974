package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * Serializable pair of a car series name and id. The id is kept as a String.
 */
public class CarDataSearchBox implements Serializable {
	
	/**
	 * Fixed. Changing it breaks reading older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	public String CarSeriesName;

	public String CarSeriesId;

	public String getCarSeriesName() {
		return CarSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		CarSeriesName = carSeriesName;
	}

	public String getCarSeriesId() {
		return CarSeriesId;
	}

	public void setCarSeriesId(String carSeriesId) {
		CarSeriesId = carSeriesId;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}

}
