/*
 * Shows the raw ECG curve for the current device and lets the user step through its history
 * records. onCreate wires the left and right buttons to one shared NavigationClickListener and the
 * title to a device list listener, resets the shared static history list and starts a raw-data
 * load task. Navigation moves currentIndex and starts a file load task; drawChart shows the
 * record's date, stops any earlier drawing and starts a new draw thread and timer task, with
 * drawHandler available for posting back. rawData and the chart fields are package-visible for
 * these helper classes.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import cc.velleza.core.activity.VellezaBaseActivity;
import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.SHX009DataItemHistorySet;
import cc.velleza.core.util.FormatUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心电图:最近一次测量的原始心电曲线,可按历史记录前后翻看
 */
public class ActivityElectrocarDiogram extends VellezaBaseActivity {

	ProgressDialog progressDialog;
	DataCache dataCache;
	SHX009DataItemHistorySet historySet;
	int historyCount;
	/**
	 * 0 is the newest record; the bounds checks in doBefore and doGetNext keep it within
	 * 0..historyCount-1.
	 */
	int currentIndex = 0;
	List<Double> rawData = new ArrayList<Double>();
	private TextView dateView;

	// 曲线
	LinearLayout chartContainer;
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	XYSeries series = new XYSeries("Raw");
	GraphicalView chartView;
	DrawThread drawThread;
	Handler drawHandler = new DrawHandler(this);
	boolean isDrawing = false;
	private DrawTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_electrocardiogram"));
		dateView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_datetime"));
		chartContainer = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "ll_chart"));
		chartView = new GraphicalView(this, dataset);
		chartContainer.addView(chartView);
		NavigationClickListener navigationClickListener = new NavigationClickListener(this);
		findViewById(ResourceUtil.getViewId(this, "left")).setOnClickListener(navigationClickListener);
		findViewById(ResourceUtil.getViewId(this, "right")).setOnClickListener(navigationClickListener);
		findViewById(ResourceUtil.getViewId(this, "title_name")).setOnClickListener(new ElectrocardiogramDeviceListClickListener(this));
		initCommonViews();
		dataCache = new DataCache(this);
		// 每次打开都从服务器读取当前设备的历史记录
		VellezaCoreConfig.CusSHX009DataItemHistory = null;
		// drawChart and the navigation methods index the shared static list reset above, so they
		// depend on it being filled again.
		new RawDataLoadTask(this).execute(getSerialNumber(), "true");
	}

	/**
	 * 每行为{原始值, 序号}
	 */
	double[][] getChartData() {
		// Example: rawData [0.12, -0.05] gives {{0.12, 0}, {-0.05, 1}}; an empty list gives an
		// empty array.
		double[][] data = new double[rawData.size()][2];
		for (int i = 0; i < data.length; i++) {
			data[i][0] = rawData.get(i);
			data[i][1] = i;
		}
		return data;
	}

	void drawChart(double[][] data) {
		// With no history records there is nothing to index, so the date label is left unchanged.
		if (historyCount > 0) {
			dateView.setText(FormatUtil.formatDateTime(VellezaCoreConfig.CusSHX009DataItemHistory.get(currentIndex).getDatetime()));
		}
		// The old timer is cancelled and the old draw thread interrupted before the fields point
		// at new ones.
		stopDrawing();
		isDrawing = true;
		drawThread = new DrawThread(this, data);
		timer = new DrawTimer(this);
		// Delay 0 and period 200: the task runs at once and then repeats until the timer is
		// cancelled.
		timer.schedule(new DrawTimerTask(this), 0, 200);
	}

	/**
	 * 停止绘图并释放上一次的数据
	 */
	void releaseData() {
		stopDrawing();
		// Drawing stops first, so the old draw is no longer running when rawData is emptied.
		rawData.clear();
	}

	private void stopDrawing() {
		if (timer != null) {
			timer.cancel();
		}
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	// 上一条(更早的)记录
	public void doBefore(View view) {
		if (currentIndex < historyCount - 1) {
			// The index moves before the load starts, so a later drawChart shows this record's
			// date; with historyCount 2, doBefore stops once the index is 1.
			currentIndex++;
			new RawFileLoadTask(this).execute(VellezaCoreConfig.CusSHX009DataItemHistory.get(currentIndex).FileName);
		}
	}

	// 下一条(更新的)记录
	public void doGetNext(View view) {
		if (currentIndex > 0) {
			currentIndex--;
			new RawFileLoadTask(this).execute(VellezaCoreConfig.CusSHX009DataItemHistory.get(currentIndex).FileName);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the draw thread so they do not outlive the activity.
		stopDrawing();
		super.onDestroy();
	}
}
