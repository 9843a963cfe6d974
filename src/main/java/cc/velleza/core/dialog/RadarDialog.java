/*
 * Builds the radar switch dialog from the device_detail_radar layout, with an open button and a
 * close button that share one RadarClickListener, plus a close image that only dismisses. The
 * clicked button's id is stored in selectedButtonId. SetRadarTask compares it with the open
 * button's id to decide which switch state to send.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class RadarDialog extends Dialog {
	
    private Button openButton;
    private Button closeButton;
	private ImageView closeView;
	private TextView titleView;
	Context context;
	String serialNumber;
	/**
	 * Holds the id of the last radar button clicked, and is zero until a button is clicked.
	 */
	int selectedButtonId;
	
	/**
	 * Object values are needed because SetRadarTask puts a Boolean under Isopen.
	 */
	Map<String,Object> params = new HashMap<String,Object>();
	private View.OnClickListener clickListener = new RadarClickListener(this);

	public RadarDialog(Context context, int dialogStyleResourceId, String serialNumber) {
		super(context, dialogStyleResourceId);
		this.context = context;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = ResourceUtil.getLayoutId(this.context, "device_detail_radar");
		setContentView(layoutId);
		initViews();
	}
	
	/**
	 * 初始化本布局中控件
	 */
	private void initViews() {
		int viewId = ResourceUtil.getViewId(this.context, "btn_open_radar");
		openButton = (Button) findViewById(viewId);
		
		viewId = ResourceUtil.getViewId(this.context, "btn_close_radar");
		closeButton = (Button) findViewById(viewId);
		
		closeButton.setOnClickListener(clickListener);
		openButton.setOnClickListener(clickListener);

		viewId = ResourceUtil.getViewId(this.context,"imgview_close");
		closeView = (ImageView) findViewById(viewId);

		viewId = ResourceUtil.getViewId(this.context, "device_detail_dialog_title");
		titleView = (TextView) findViewById(viewId);
		// Passes the resource id itself, so the TextView's int overload loads the string.
		titleView.setText(ResourceUtil.getStringId(this.context, "radar_switch"));
		
		closeView.setOnClickListener(new RadarCloseListener(this));
	}
}
