package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Stand-in for the pull-to-refresh widget's PullableExpandableListView: an ExpandableListView
 * that PullToRefreshLayout pulls when it is scrolled to its top or bottom.
 */
public class PullableExpandableListView extends ExpandableListView {
	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
