package cc.velleza.core.activity.shoukuxing;

class EDogLoadMoreRunnable implements Runnable {
    final EDogListViewListener listener;

    EDogLoadMoreRunnable(EDogListViewListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.loadMore();
    }
}
