/*
 * Sends the activity's prepared data to SaveEDOGData1 and reports to the activity's handler.
 */
package cc.velleza.core.activity.shoukuxing;

import java.util.ArrayList;

import cc.velleza.core.util.ApiClient;

class SaveEdogDataRunnable implements Runnable {
    final DRS_SelectSpeedActivity1 activity;

    SaveEdogDataRunnable(DRS_SelectSpeedActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new ArrayList<>().add(this.activity.data);
        try {
            ApiClient.callSingle("SaveEDOGData1", "Data", this.activity.data, String.class);
            // Message 0 means only that the call returned without throwing; its returned string is
            // not examined.
            this.activity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
