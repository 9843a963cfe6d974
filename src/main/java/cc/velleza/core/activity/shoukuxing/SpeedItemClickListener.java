/*
 * Submits the speed item at the tapped row's position to the activity. The position indexes
 * speedItems directly, so that list must mirror the rows.
 */
package cc.velleza.core.activity.shoukuxing;

import android.view.View;
import android.widget.AdapterView;

class SpeedItemClickListener implements AdapterView.OnItemClickListener {
    final DRS_SelectSpeedActivity1 activity;

    SpeedItemClickListener(DRS_SelectSpeedActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpeedItem item = this.activity.speedItems.get(position);
        this.activity.submitSpeed(item);
    }
}
