// Stand-in for the AChartEngine chart view (the chart library is not on Maven Central). A chart is
// a renderer: this view only holds the dataset it shows and is invalidated on repaint; it draws
// nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset) {
		super(context);
		this.dataset = dataset;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public void repaint() {
		postInvalidate();
	}
}
