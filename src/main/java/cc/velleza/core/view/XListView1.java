package cc.velleza.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the second name the leave screen uses.
 */
public class XListView1 extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
