package cc.velleza.core.activity.shoukuxing;

/**
 * Calls loadData(1) on the listener's activity; when that page arrives, it replaces the whole
 * list.
 */
class EDogRefreshRunnable implements Runnable {
    final EDogListViewListener listener;

    EDogRefreshRunnable(EDogListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.loadData(1);
    }
}
