package com.fenlatix.smartcampus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core library's pull-to-refresh list, under the name the app's layouts and screens use.
 */
public class XListView extends cc.velleza.core.view.XListView {

	public interface IXListViewListener extends cc.velleza.core.view.XListView.IXListViewListener {
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
