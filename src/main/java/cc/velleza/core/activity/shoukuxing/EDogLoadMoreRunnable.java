package cc.velleza.core.activity.shoukuxing;

/**
 * Calls loadMore on the listener's activity, which asks for the page after the last one that
 * loaded.
 */
class EDogLoadMoreRunnable implements Runnable {
    final EDogListViewListener listener;

    EDogLoadMoreRunnable(EDogListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.loadMore();
    }
}
