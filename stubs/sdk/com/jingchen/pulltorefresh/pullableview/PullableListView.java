package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the pull-to-refresh widget's PullableListView: a ListView that PullToRefreshLayout
 * pulls when it is scrolled to its top or bottom.
 */
public class PullableListView extends ListView {
	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
