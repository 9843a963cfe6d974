/*
 * A Timer whose cancel clears the activity's drawing flag first, ending the draw loops, then stops
 * scheduling.
 */
package cc.velleza.core.activity.cloudhealth;

import java.util.Timer;

class MoreInfoTimer extends Timer {
    final ActivityCardiogramMoreInfo activity;

    MoreInfoTimer(ActivityCardiogramMoreInfo activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        activity.drawing = false;
        super.cancel();
    }
}
