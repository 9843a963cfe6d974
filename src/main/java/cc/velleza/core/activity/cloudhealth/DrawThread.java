/*
 * Holds one cardiogram's points and loads a window of them into the activity's chart series, which
 * scrolls as the points are rotated. DrawTimerTask calls run directly on its timer thread to fill
 * the series while holding the dataset lock, and refreshAndNotify, reached through DrawHandler,
 * repaints, rotates the points and wakes that task. The activity's isDrawing flag stops the
 * filling loops early.
 */
package cc.velleza.core.activity.cloudhealth;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class DrawThread extends Thread {
	final ActivityElectrocarDiogram activity;
	// 所有点的数据
	private List<Double[]> points;
	List<Double> firstHalf; // 前半段
	List<Double> secondHalf; // 后半段

	public DrawThread(ActivityElectrocarDiogram activity, double[][] points) {
		super();
		this.activity = activity;
		if(this.activity.chartContainer != null)
			this.activity.chartContainer.setVisibility(View.VISIBLE);

		this.points = new ArrayList<Double[]>();
		firstHalf = new ArrayList<Double>();
		secondHalf = new ArrayList<Double>();
		// 初始化坐标点数据
		for (int i = 0; i < points.length; i++) {
			// Columns are swapped: x is taken from input column 1 and y from column 0.
			Double[] p = { points[i][1], points[i][0] };
			this.points.add(p);
		}
	}

	/**
	 * 数据重排列
	 */
	public void rearrangeData() {
		// 清空数据
		firstHalf.clear();
		secondHalf.clear();
		for (int i = 0; i < points.size(); i++) {
			Double[] p = points.get(i);
			// With 1000 points, old indices 50 to 999 become 0 to 949 and the first 50 move to the
			// end; x is then renumbered from 0 and only y values carry over.
			if (i < 50) {
				firstHalf.add(p[1]);
			} else {
				secondHalf.add(p[1]);
			}
		}
		// 将两个数组合并
		secondHalf.addAll(firstHalf);
		// 重新赋值数据
		points.clear();
		for (int i = 0; i < secondHalf.size(); i++) {
			Double[] p = { (double) i, secondHalf.get(i) };
			points.add(p);
		}
	}

	/**
	 * 刷新绘制与发送绘制等待信号
	 */
	public void refreshAndNotify() {
		// Same monitor DrawTimerTask waits on, so notify wakes it only after the rotation is done.
		synchronized (this.activity.dataset) {
			this.activity.chartView.repaint();
			this.activity.drawThread.rearrangeData();

			// 发送绘制等待信号
			this.activity.dataset.notify();
		}
	}

	@Override
	public void interrupt() {
		// Clears the flag so run's loops end, then waits for the thread to finish if it was
		// started; Thread.interrupt itself is not called.
		this.activity.isDrawing = false;

		if (this.isAlive()) {
			try {
				this.join();
				Log.d("DrawThread",
						"the state of DrawThread:" + this.getState().toString());
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}
	}

	@Override
	public void run() {
		if (this.points.size() != 0) {
			// 数据不够时复用数据
			while (this.points.size() < 1000 && activity.isDrawing) {
				// 获取点数据
				int lefts = 1000 - points.size();
				List<Double[]> cache = new ArrayList<Double[]>();
				if (lefts <= points.size()) {
					// 取剩余数据
					for (int i = 0; i < lefts; i++) {
						Double[] p = points.get(i);
						Double[] cp = { p[0], p[1] };
						cache.add(cp);
					}
				} else {
					for (int i = 0; i < this.points.size(); i++) {
						Double[] p = points.get(i);
						Double[] cp = { p[0], p[1] };
						cache.add(cp);
					}
				}
				for (int i = 0; i < cache.size(); i++) {
					cache.get(i)[0] = (double) (points.size() + i);
				}
				// 将数据连接起来
				points.addAll(cache);
			}

			this.activity.series.clear();
			this.activity.dataset.removeSeries(this.activity.series);
			// 数据驱动更新
			for (int i = 0; i < 1000 && activity.isDrawing; i++) {
				double x = points.get(i)[0];
				double y = points.get(i)[1];
				this.activity.series.add(x, y);
			}
			this.activity.dataset.addSeries(this.activity.series);
		}
	}
}
