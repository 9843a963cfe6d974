/*
 * Starts a nearby-place search in the background for the keyword held under items in the
 * activity's params, with radius 5000 around the shared search center. Results arrive through the
 * searcher's listener.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;

class PoiSearchTask extends AsyncTask<Void, Void, Void> {
    final App_FoundListActivity activity;

    PoiSearchTask(App_FoundListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String keyword = this.activity.params.get("items").toString();
        this.activity.poiSearcher.poiSearchNearBy(keyword, App_FoundListActivity.searchCenter, 5000);
        return null;
    }
}
