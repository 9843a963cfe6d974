package com.jingchen.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh widget's refresh listener (kept under the short name the app
 * code uses): a is called when a pull down is released to refresh, b when a pull up is released to
 * load more.
 */
public interface l {
	void a(PullToRefreshLayout pullToRefreshLayout);

	void b(PullToRefreshLayout pullToRefreshLayout);
}
