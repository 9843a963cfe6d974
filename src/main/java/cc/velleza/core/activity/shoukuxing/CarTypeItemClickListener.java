/*
 * Handles a tap on a car-type row. It records the row's text, its position and the current
 * coordinates in the type activity's static fields, then opens the speed selection screen.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.maps.model.LatLng;

import cc.velleza.core.util.LocationUtil;

class CarTypeItemClickListener implements AdapterView.OnItemClickListener {
    final DRS_SelectTypeActivity activity;

    CarTypeItemClickListener(DRS_SelectTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity.getApplicationContext(), DRS_SelectSpeedActivity1.class);
        // The position indexes typeItems directly, so that list must match the adapter's rows in
        // order.
        DRS_SelectTypeActivity.address = this.activity.typeItems.get(position).getText();
        // The row position, not the item's id, is stored as the point type.
        DRS_SelectTypeActivity.pointType = position;
        // getLocation must return non-null, or reading latitude throws. Stored in microdegrees,
        // which the speed screen divides by 1E6.
        LatLng location = LocationUtil.getLocation(this.activity);
        DRS_SelectTypeActivity.latitude = location.latitude * 1E6D;
        DRS_SelectTypeActivity.longitude = location.longitude * 1E6D;
        this.activity.openActivity(intent);
    }
}
