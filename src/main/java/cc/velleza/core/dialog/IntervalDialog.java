/*
 * Builds the interval dialog from the device_detail_interval layout, resolving every view by name
 * through ResourceUtil. It then hands work to helpers in this package: IntervalLoadTask fills
 * input, the save button goes to IntervalSaveClickListener, and cancel and close go to their own
 * listeners. The helpers reach the dialog through its package-visible fields context, apiName,
 * serialNumber, params and input, and they call showToast to report back.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for setting a device interval. Loading starts in onCreate, once the views are built.
 */
public class IntervalDialog extends Dialog {
	
    private Button confirmButton;
	private ImageView closeButton;
	private TextView titleView;
	private Button cancelButton;

	Context context;
	String apiName;
	String serialNumber;
	Map<String,String> params = new HashMap<String,String>();
	EditText input;

	/**
	 * Created with the no-argument Handler constructor during construction, so it posts to the
	 * looper of the thread that builds the dialog.
	 */
	private Handler handler = new IntervalHandler(this);
	private View.OnClickListener clickListener = new IntervalSaveClickListener(this);
	
	public IntervalDialog(Context context,int dialogStyleResourceId,String apiName,String serialNumber) {
		super(context, dialogStyleResourceId);
		this.context = context;
		this.apiName = apiName;
		this.serialNumber = serialNumber;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = ResourceUtil.getLayoutId(context,
				"device_detail_interval");
		setContentView(layoutId);
		initViews();
		// Loading starts after initViews, because the result is written into input.
		IntervalLoadTask loadIntervalTask = new IntervalLoadTask(this);
		loadIntervalTask.execute();
	}
	/**
	 * 初始化本布局中控件
	 */
	private void initViews() {
		// Each id is looked up by name at run time. If the looked-up view is absent, findViewById
		// returns null and the setOnClickListener or setText call that follows throws.
		int viewId = ResourceUtil.getViewId(context,
				"txt_shx007_interval");
		input = (EditText) findViewById(viewId);

		viewId = ResourceUtil.getViewId(context,
				"btn_shx007_interval_setting");
		confirmButton = (Button) findViewById(viewId);
		confirmButton.setOnClickListener(clickListener);

		viewId = ResourceUtil.getViewId(context,
				"device_detail_dialog_title");
		titleView = (TextView) findViewById(viewId);
		titleView.setText(context.getResources().getString(ResourceUtil.getStringId(context, "set_time_interval")));
		
		viewId = ResourceUtil.getViewId(context,
				"btn_cancel");
		cancelButton = (Button)findViewById(viewId);
		cancelButton.setOnClickListener(new IntervalCancelClickListener(this));
		
		viewId = ResourceUtil.getViewId(context,
				"imgview_close");
		closeButton = (ImageView)findViewById(viewId);
		closeButton.setOnClickListener(new IntervalCloseClickListener(this));
	}

	/**
	 * Package-private so the helper classes can report results. It uses the long toast duration
	 * and the context given to the constructor.
	 */
	final void showToast(String txt) {
		Toast.makeText(this.context, txt, Toast.LENGTH_LONG).show();
	}
}
