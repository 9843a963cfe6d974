/*
 * Touch handling resizes a header directly. Moves at the top of the list grow or shrink it, and
 * the up or cancel event either starts a refresh or collapses it. refreshing and loading block
 * repeat callbacks until the host calls stopRefresh or stopLoadMore. The footer row is added on
 * the first setAdapter and shows only after setPullLoadEnable(true).
 */
package cc.velleza.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表. The header row is always there (list positions are one more than
 * the data index); pulling it down past its height and releasing calls onRefresh. The footer
 * loads more when clicked or pulled up at the end of the list.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final LinearLayout header;
	private final TextView headerHint, headerTime;
	private final LinearLayout footerView;
	private final TextView footer;
	/**
	 * 60 dp in px, e.g. 180 at density 3: the release threshold for refresh and the height held
	 * while refreshing.
	 */
	private final int headerContentHeight;
	/**
	 * pulling marks that the current gesture has become a header pull, so the cancel below is sent
	 * once per gesture.
	 */
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading, footerAdded, pulling;
	/**
	 * -1 means no gesture is being tracked yet; the next event's Y then becomes the reference.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps the texts at the lower edge while the header is shorter than its
		// content.
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		header.addView(headerHint);
		header.addView(headerTime);
		// A list row's height 0 is measured as wrap-content, so the header's height is kept by a wrapper.
		LinearLayout headerView = new LinearLayout(context);
		headerView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header row are not item clicks.
		addHeaderView(headerView, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView = new LinearLayout(context);
		footerView.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			// Also not selectable; taps are handled by the footer's own click listener.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// startLoadMore also checks pullLoadEnable, so a hidden footer never loads.
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		// Collapses the header to 0 at once, without animation.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新: " + time);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, because pushing back up can make the summed height negative.
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			if (listener != null)
				listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is the movement since the last event, so the header height builds up from deltas.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// A pull applies only at the top, with the header already open or the finger moving
			// down; while refreshing, moves fall through to normal scrolling.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				if (!pulling) {
					// The pull is no press: the list drops the row's tap and long-press.
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Damped by 1.8: a 90 px finger move adds 50 px of height.
				setHeaderHeight(height + (int) (dy / 1.8f));
				headerHint.setText(header.getLayoutParams().height > headerContentHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
				// Consumes the move so the list does not scroll as well.
				return true;
			}
			break;
		default:
			// Reached on UP, CANCEL and any other action, which resets tracking for the next
			// gesture.
			lastY = -1;
			pulling = false;
			if (!refreshing && header.getLayoutParams().height > headerContentHeight) {
				refreshing = true;
				headerHint.setText("正在加载...");
				// Snaps to exactly the content height while the refresh runs, until stopRefresh
				// collapses it.
				setHeaderHeight(headerContentHeight);
				if (listener != null)
					listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// getCount includes the header and footer rows, so the last position is the footer.
			// Loading starts only if the footer is visible and fully on screen and the list is
			// scrolled past the header.
			if (getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1 && footer.getVisibility() == VISIBLE
					&& footerView.getBottom() <= getHeight() && getFirstVisiblePosition() > 0)
				startLoadMore();
			break;
		}
		// Every event that is not a header pull still goes to ListView, so scrolling and item
		// clicks keep working.
		return super.onTouchEvent(ev);
	}
}
