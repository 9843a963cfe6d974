/*
 * Receives map search results and passes nearby-place results back to the found-list activity;
 * every other search callback is left empty. A successful result becomes the activity's place list
 * and sends message 2 to its handler. Failures send message 1 and show a long toast.
 */
package cc.velleza.core.activity.shoukuxing;

import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import cc.velleza.core.util.ResourceUtil;

class FoundSearchListener implements MKSearchListener {
    final App_FoundListActivity activity;

    FoundSearchListener(App_FoundListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int error) {
        // Error 100 shows the no_result text and other failures show search_error. Both send
        // message 1, so the handler cannot tell them apart.
        if (error == 100) {
            this.activity.handler.sendEmptyMessage(1);
            Toast.makeText(this.activity, this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "no_result")), Toast.LENGTH_LONG).show();
        } else if (error == 0 && result != null) {
            // The list is stored before message 2 is sent, so the handler reads the new list when
            // it handles that message.
            this.activity.poiList = result.getAllPoi();
            this.activity.handler.sendEmptyMessage(2);
        } else {
            this.activity.handler.sendEmptyMessage(1);
            Toast.makeText(this.activity, this.activity.getLocalizedText(ResourceUtil.string(this.activity.context, "search_error")), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The remaining callbacks exist only to satisfy the listener interface and ignore their
     * results.
     */
    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo info, int error) {
    }

    @Override
    public void onGetPoiDetailSearchResult(int type, int error) {
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int error) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }

    @Override
    public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
    }
}
