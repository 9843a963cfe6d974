/*
 * Animates the more-info chart as a scrolling 25-point window. The trace is kept as {x, y} points.
 * The timer task calls run() to pad it to 25 and refill chartSeries, and the handler's
 * notifyDrawn() repaints and rotates the values by one. chartDataset is the lock both sides share,
 * and the activity's drawing flag ends the loops.
 */
package cc.velleza.core.activity.cloudhealth;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class MoreInfoDrawThread extends Thread {
    final ActivityCardiogramMoreInfo activity;
    /**
     * reorderValues replaces the list's contents with x renumbered from 0. Only the first 25
     * entries are ever charted.
     */
    private List<Double[]> points;
    List<Double> firstValues;
    List<Double> otherValues;

    public MoreInfoDrawThread(ActivityCardiogramMoreInfo activity,double[][] history_num) {
        this.activity = activity;
        if(activity.chartContainer != null) activity.chartContainer.setVisibility(View.VISIBLE);
        points = new ArrayList<>();
        firstValues = new ArrayList<>();
        otherValues = new ArrayList<>();
        for (int i = 0; i < history_num.length; i++) {
            // Column 1 of each input row becomes x and column 0 becomes y.
            points.add(new Double[]{history_num[i][1],history_num[i][0]});
        }
    }

    /**
     * Moves the first value to the end and renumbers the x coordinates.
     */
    public void reorderValues(){
        firstValues.clear();
        otherValues.clear();
        for (int i = 0; i < points.size(); i++) {
            Double[] doubles = points.get(i);
            if(i == 0){
                firstValues.add(doubles[1]);
            }else{
                otherValues.add(doubles[1]);
            }
        }
        // The first y value is appended after the rest: y [5, 7, 9] turns into [7, 9, 5] at x 0,
        // 1, 2.
        otherValues.addAll(firstValues);
        points.clear();
        for (int i = 0; i < otherValues.size(); i++) {
            Double[] doubles = new Double[]{(double)i,otherValues.get(i)};
            points.add(doubles);
        }
    }

    /**
     * 绘图完毕，然后唤醒定时器，即定时器重新运行
     */
    public void notifyDrawn() {
        //唤醒定时器的时候
        synchronized (activity.chartDataset) {
            //显示数据之前清除
            activity.chartView.repaint();
            //利用运行添加新的点
            activity.drawThread.reorderValues();
            //唤醒定时器，得到下一个点
            activity.chartDataset.notify();
        }
    }

    @Override
    public void interrupt() {
        // drawing is cleared before joining so that run() leaves its loops. The join only waits if
        // the thread is running, and this override never sets the interrupt flag.
        activity.drawing = false;
        if(isAlive()){
            try {
                join();
                Log.d("DrawThread","the state of DrawThread:"+getState().toString());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        if(points.size() != 0){
            /**
             * 正常情况下由于初始点较少，所以进行初始化。
             */
            while(points.size() < 25 && activity.drawing){
                //拷贝两遍视图的数据
                List<Double[]> copyPoints = new ArrayList<>();
                //拷贝一遍数据
                int num = 25 - points.size()>points.size()?points.size():(25 - points.size());
                // num is min(size, 25 - size), so the list at most doubles each round: 10 points
                // become 20, then 25.
                for (int i = 0; i < num; i++) {
                    Double[] doubles = points.get(i);
                    copyPoints.add(new Double[]{doubles[0],doubles[1]});
                }
                for (int j = 0; j < copyPoints.size(); j++) {
                    Double[] dou = copyPoints.get(j);
                    // Copies take x values continuing from the current size, for example 20 to 24
                    // when 20 points exist.
                    dou[0] = (double)(points.size()+j);
                }
                points.addAll(copyPoints);
            }
            //数据超过窗口则更新数据
            //保证能够显示的坐标进行更新
            activity.chartDataset.removeSeries(activity.chartSeries);
            //每次y轴膨胀清零
            activity.chartSeries.clear();
            for (int i = 0; i < 25; i++) {
                // While drawing stays set, padding has reached 25, so indexes 0 to 24 exist. The
                // flag check stops reads on a shorter list.
                if(!activity.drawing) break;
                double x = points.get(i)[0];
                double y = points.get(i)[1];
                //显示Y的每一段的范围
                activity.chartSeries.add(x, y);
            }
            //调用函数，动画绘制
            activity.chartDataset.addSeries(activity.chartSeries);
        }
    }
}
