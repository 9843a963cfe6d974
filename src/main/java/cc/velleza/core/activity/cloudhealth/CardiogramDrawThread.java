/*
 * Holds a cardiogram trace as {x, y} points and turns it into a scrolling 25-point window on the
 * activity's chart. The timer task calls run() to pad the trace and load the window into
 * chartSeries. The UI handler then calls notifyDrawn(), which repaints and rotates the trace by
 * one value. Both steps lock chartDataset, and clearing the activity's drawing flag stops the
 * padding and filling loops.
 */
package cc.velleza.core.activity.cloudhealth;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class CardiogramDrawThread extends Thread {
    final ActivityCardiogram activity;
    /**
     * Each entry is {x, y}. run() reads only the first 25 entries, and reorderValues() rebuilds
     * the list with x equal to the index.
     */
    private List<Double[]> points;
    List<Double> firstValues;
    List<Double> otherValues;

    public CardiogramDrawThread(ActivityCardiogram activity,double[][] history_num) {
        this.activity = activity;
        if(activity.chartContainer != null) activity.chartContainer.setVisibility(View.VISIBLE);
        points = new ArrayList<>();
        firstValues = new ArrayList<>();
        otherValues = new ArrayList<>();
        // Each input row is read as [y, x]: column 1 becomes x and column 0 becomes y.
        for (int i = 0; i < history_num.length; i++) {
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
        // Example: y values [a, b, c] become [b, c, a] at x 0, 1, 2. An empty list stays empty,
        // and a single point keeps its y but gets x 0.
        otherValues.addAll(firstValues);
        points.clear();
        for (int i = 0; i < otherValues.size(); i++) {
            Double[] doubles = new Double[]{(double)i,otherValues.get(i)};
            points.add(doubles);
        }
    }

    /**
     * Called once a frame has been shown: shifts the points and wakes the timer task.
     */
    public void notifyDrawn() {
        // This runs on the UI thread. Holding the dataset monitor keeps it from overlapping run(),
        // and notify() releases the timer task blocked in wait(). The rotation goes through
        // activity.drawThread, the activity's current draw thread.
        synchronized (activity.chartDataset) {
            activity.chartView.repaint();
            activity.drawThread.reorderValues();
            activity.chartDataset.notify();
        }
    }

    @Override
    public void interrupt() {
        // The flag is cleared first so run() leaves its loops. join then blocks the caller only if
        // this thread was started and is still running. This override does not set the thread's
        // interrupt flag.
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
            // Repeat the existing points until 25 are available
            while(points.size() < 25 && activity.drawing){
                List<Double[]> list = new ArrayList<>();
                // num is the smaller of the current count and the shortfall to 25. Example: 3
                // points grow to 6, 12, 24, then to 25 with num = 1.
                int num = 25 - points.size()>points.size()?points.size():(25 - points.size());
                for (int i = 0; i < num; i++) {
                    Double[] doubles = points.get(i);
                    list.add(new Double[]{doubles[0],doubles[1]});
                }
                for (int j = 0; j < list.size(); j++) {
                    Double[] dou = list.get(j);
                    // Copies are renumbered to follow the list's current size, so with 10 points
                    // they get x 10 to 19.
                    dou[0] = (double)(points.size()+j);
                }
                points.addAll(list);
            }
            // The series is detached from the dataset while it is emptied and refilled, then added
            // back. Only the first 25 points are shown even when more exist.
            activity.chartDataset.removeSeries(activity.chartSeries);
            activity.chartSeries.clear();
            for (int i = 0; i < 25; i++) {
                // While drawing stays set, padding has reached 25, so this check also keeps the
                // loop from reading past a shorter list.
                if(!activity.drawing) break;
                double x = points.get(i)[0];
                double y = points.get(i)[1];
                activity.chartSeries.add(x, y);
            }
            activity.chartDataset.addSeries(activity.chartSeries);
        }
    }
}
