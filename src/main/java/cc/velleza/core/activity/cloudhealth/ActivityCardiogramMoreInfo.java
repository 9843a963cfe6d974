/*
 * Shows detailed heart data for the current device and lets the user step through its history.
 * onCreate wires both date arrows to one shared DateClickListener and the title to a device list
 * listener, resets the shared static history list and starts a serial-number load task. Navigation
 * moves historyIndex and starts a file load task; drawChart then shows that record's date, stops
 * any earlier drawing and starts a new draw thread and timer task, with drawHandler available for
 * posting back. The metric fields and their views are package-visible for these helper classes.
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
 * 心电详情:心率曲线、平均心率、呼吸率、RR间期、放松度和心脏年龄,可按日期前后翻看
 */
public class ActivityCardiogramMoreInfo extends VellezaBaseActivity {

	ProgressDialog progressDialog;
	DataCache dataCache;
	SHX009DataItemHistorySet historySet;
	int historyCount;
	/**
	 * 0 is the newest record; only doBefore, doGetNext and drawChart use it, and the bounds checks
	 * keep it within 0..historyCount-1.
	 */
	private int historyIndex = 0;
	List<Double> heartRates = new ArrayList<Double>();
	int averageHeartRate;
	int respiratoryRate;
	int averageRrInt;
	int relaxationLevel;
	int heartAge;

	private TextView dateView;
	TextView averageHeartRateView;
	TextView respiratoryRateView;
	TextView averageRrIntView;
	TextView relaxationLevelView;
	TextView heartAgeView;

	// 曲线
	LinearLayout chartContainer;
	XYMultipleSeriesDataset chartDataset = new XYMultipleSeriesDataset();
	XYSeries chartSeries = new XYSeries("HeartRate");
	GraphicalView chartView;
	MoreInfoDrawThread drawThread;
	Handler drawHandler = new MoreInfoHandler(this);
	boolean drawing = false;
	private MoreInfoTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_cardiogram_more_info"));
		dateView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_date"));
		averageHeartRateView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_avg_text"));
		respiratoryRateView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_avg_breat"));
		averageRrIntView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_xdt2"));
		relaxationLevelView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_rex"));
		heartAgeView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_heart_age"));
		chartContainer = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "ll_chart"));
		chartView = new GraphicalView(this, chartDataset);
		chartContainer.addView(chartView);
		DateClickListener dateClickListener = new DateClickListener(this);
		findViewById(ResourceUtil.getViewId(this, "img_pre_date")).setOnClickListener(dateClickListener);
		findViewById(ResourceUtil.getViewId(this, "img_next_date")).setOnClickListener(dateClickListener);
		findViewById(ResourceUtil.getViewId(this, "title_name")).setOnClickListener(new DeviceListClickListener(this));
		initCommonViews();
		dataCache = new DataCache(this);
		// 每次打开都从服务器读取当前设备的历史记录
		VellezaCoreConfig.CusSHX009DataItemHistory = null;
		// drawChart and the navigation methods index the shared static list reset above, so they
		// depend on it being filled again.
		new CardiogramSerialLoadTask(this).execute(getSerialNumber(), "false");
	}

	/**
	 * 每行为{心率, 序号}
	 */
	double[][] getChartData() {
		// Example: heartRates [60.0, 62.5, 61.0] gives {{60.0, 0}, {62.5, 1}, {61.0, 2}}.
		double[][] data = new double[heartRates.size()][2];
		for (int i = 0; i < data.length; i++) {
			data[i][0] = heartRates.get(i);
			data[i][1] = i;
		}
		return data;
	}

	void drawChart(double[][] data) {
		// With no history records there is nothing to index, so the date label is left unchanged.
		if (historyCount > 0) {
			dateView.setText(FormatUtil.formatDateTime(VellezaCoreConfig.CusSHX009DataItemHistory.get(historyIndex).getDatetime()));
		}
		// The old timer is cancelled and the old draw thread interrupted before the fields point
		// at new ones.
		stopDrawing();
		drawing = true;
		drawThread = new MoreInfoDrawThread(this, data);
		timer = new MoreInfoTimer(this);
		// Delay 0 and period 200: the task runs at once and then repeats until the timer is
		// cancelled.
		timer.schedule(new MoreInfoTask(this), 0, 200);
	}

	/**
	 * 停止绘图并释放上一次的数据
	 */
	void releaseData() {
		stopDrawing();
		// Drawing stops first, so the old draw is no longer running when its list is emptied.
		heartRates.clear();
	}

	private void stopDrawing() {
		if (timer != null) {
			timer.cancel();
		}
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	String formatHeartAge(int age) {
		// Example: 35 gives 35岁.
		return age + "岁";
	}

	// 前一天(更早的)记录
	public void doBefore(View view) {
		if (historyIndex < historyCount - 1) {
			// The index moves before the load starts, so a later drawChart shows this record's
			// date; with historyCount 3, doBefore stops once the index is 2.
			historyIndex++;
			new CardiogramFileLoadTask(this).execute(VellezaCoreConfig.CusSHX009DataItemHistory.get(historyIndex).FileName);
		}
	}

	// 后一天(更新的)记录
	public void doGetNext(View view) {
		if (historyIndex > 0) {
			// At index 0, the newest record is showing and the click does nothing.
			historyIndex--;
			new CardiogramFileLoadTask(this).execute(VellezaCoreConfig.CusSHX009DataItemHistory.get(historyIndex).FileName);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the draw thread so they do not outlive the activity.
		stopDrawing();
		super.onDestroy();
	}
}
