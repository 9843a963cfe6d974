/*
 * Answers the list's refresh and load-more gestures by posting the matching runnable on the list
 * view after a two-second delay, so the work runs on the UI thread.
 */
package cc.velleza.core.activity.shoukuxing;

import cc.velleza.core.view.XListView;

class EDogListViewListener implements XListView.IXListViewListener {
    final EDogMainActivity activity;

    EDogListViewListener(EDogMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.listView.postDelayed(new EDogRefreshRunnable(this), 2000L);
    }

    @Override
    public void onLoadMore() {
        this.activity.listView.postDelayed(new EDogLoadMoreRunnable(this), 2000L);
    }
}
