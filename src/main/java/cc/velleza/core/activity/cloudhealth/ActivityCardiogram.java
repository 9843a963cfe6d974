/*
 * Shows heart-rate data for the current device and lets the user step through its history records,
 * index 0 being the newest. onCreate resets the shared static history list and starts a history
 * load for the serial number; each navigation sets historyIndex, shows the record's date and
 * starts a file load task. showChart stops any earlier drawing, then creates a draw thread with
 * the data and a timer running a task, with drawHandler available for posting back.
 * Package-visible fields such as heartRates, the averages and the text views are there for these
 * helper classes to reach.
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
 * 心率:最近一次测量的心率曲线和平均值,可按历史记录前后翻看
 */
public class ActivityCardiogram extends VellezaBaseActivity {

	ProgressDialog progressDialog;
	DataCache dataCache;
	SHX009DataItemHistorySet historySet;
	int historyCount;
	/**
	 * Stays within 0..historyCount-1 because doBefore and doGetNext check the bounds before
	 * changing it.
	 */
	int historyIndex = 0;
	List<Double> heartRates = new ArrayList<Double>();
	int averageHeartRate;
	int averageRespiratoryRate;
	int averageRrInterval;

	TextView dateText;
	TextView averageHeartRateText;
	TextView averageRespiratoryRateText;
	TextView averageRrIntervalText;

	// 曲线
	LinearLayout chartContainer;
	XYMultipleSeriesDataset chartDataset = new XYMultipleSeriesDataset();
	XYSeries chartSeries = new XYSeries("HeartRate");
	GraphicalView chartView;
	CardiogramDrawThread drawThread;
	Handler drawHandler = new CardiogramHandler(this);
	boolean drawing = false;
	private CardiogramTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_cardiogram"));
		dateText = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_datetime"));
		averageHeartRateText = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_avg_heart"));
		averageRespiratoryRateText = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_breathing_rate"));
		averageRrIntervalText = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_heart_interval"));
		chartContainer = (LinearLayout) findViewById(ResourceUtil.getViewId(this, "ll_chart"));
		chartView = new GraphicalView(this, chartDataset);
		chartContainer.addView(chartView);
		initCommonViews();
		dataCache = new DataCache(this);
		// 每次打开都从服务器读取当前设备的历史记录
		VellezaCoreConfig.CusSHX009DataItemHistory = null;
		// loadHistory indexes the shared static list reset above, so it depends on that list being
		// filled again before the user navigates.
		new LoadHistoryTask(this).execute(getSerialNumber(), "false");
	}

	/**
	 * 每行为{心率, 序号}
	 */
	double[][] buildChartData() {
		// Example: heartRates [72.0, 75.0] gives {{72.0, 0}, {75.0, 1}}; an empty list gives an
		// empty array.
		double[][] data = new double[heartRates.size()][2];
		for (int i = 0; i < data.length; i++) {
			data[i][0] = heartRates.get(i);
			data[i][1] = i;
		}
		return data;
	}

	void showChart(double[][] data) {
		// Cancels the previous timer and interrupts the previous draw thread before the fields are
		// replaced, so they are not left running.
		stopDrawing();
		drawing = true;
		drawThread = new CardiogramDrawThread(this, data);
		timer = new CardiogramTimer(this);
		// Delay 0 and period 200: the draw task runs at once and then repeats until stopDrawing
		// cancels the timer.
		timer.schedule(new CardiogramTask(this), 0, 200);
	}

	void stopDrawing() {
		if (timer != null) {
			timer.cancel();
		}
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	// 上一条(更早的)记录
	public void doBefore(View view) {
		// With historyCount 3, the index can step 0, 1, 2; at 2 the check 2 < 2 fails and nothing
		// loads.
		if (historyIndex < historyCount - 1) {
			loadHistory(historyIndex + 1);
		}
	}

	// 下一条(更新的)记录
	public void doGetNext(View view) {
		if (historyIndex > 0) {
			loadHistory(historyIndex - 1);
		}
	}

	private void loadHistory(int index) {
		historyIndex = index;
		// The date label changes before the file request starts, so it already shows the chosen
		// record while the file loads.
		dateText.setText(FormatUtil.formatDateTime(VellezaCoreConfig.CusSHX009DataItemHistory.get(index).getDatetime()));
		new LoadFileTask(this).execute(VellezaCoreConfig.CusSHX009DataItemHistory.get(index).FileName);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the draw thread so they do not outlive the activity.
		stopDrawing();
		super.onDestroy();
	}
}
