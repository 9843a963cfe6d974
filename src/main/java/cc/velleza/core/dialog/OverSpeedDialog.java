/*
 * Builds the over-speed alarm dialog from the device_detail_over_speed_alarm layout, then starts
 * LoadOverSpeedTask so the spinner shows the device's current setting. Confirm runs
 * SetOverSpeedTask through ConfirmSpeedClickListener, and that task reads speedSpinner and refills
 * params, while cancel and close only dismiss. The helpers share this dialog's package-visible
 * context, serialNumber, speedSpinner and params.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class OverSpeedDialog extends Dialog {

    private Button confirmButton;
	private ImageView closeButton;
	private TextView titleView;
	private Button cancelButton;
	Context context;
	String serialNumber;
	
	/**
	 * Written by LoadOverSpeedTask after the fetch, and read by SetOverSpeedTask on confirm.
	 */
	Spinner speedSpinner;

	/**
	 * Cleared and refilled with Serialnumber and Speed on each SetOverSpeedTask run.
	 */
	Map<String,String> params = new HashMap<String,String>();
	private Handler handler = new OverSpeedHandler(this);
	private View.OnClickListener clickListener = new ConfirmSpeedClickListener(this);
	
	public OverSpeedDialog(Context context,int dialogStyleResourceId,String serialNumber){
		super(context, dialogStyleResourceId);
		this.context = context;
		this.serialNumber = serialNumber;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = ResourceUtil.getLayoutId(context,
				"device_detail_over_speed_alarm");
		setContentView(layoutId);
		initViews();
		
		// Started after initViews because the task writes its result into speedSpinner, which
		// would otherwise still be null.
		LoadOverSpeedTask loadSpeedTask = new LoadOverSpeedTask(this);
		loadSpeedTask.execute();
	}
	
	/**
	 * 初始化本布局中控件
	 */
	private void initViews() {
		int viewId = ResourceUtil.getViewId(context,
				"spinner_alarm_over_speed");
		speedSpinner = (Spinner) findViewById(viewId);

		viewId = ResourceUtil.getViewId(context,
				"btn_set_alarm_over_speed");
		confirmButton = (Button) findViewById(viewId);
		confirmButton.setOnClickListener(clickListener);

		viewId = ResourceUtil.getViewId(context,
				"device_detail_dialog_title");
		titleView = (TextView) findViewById(viewId);
		// The title comes from the set_over_speed_alarm string resource, found by name.
		titleView.setText(context.getString(ResourceUtil.getStringId(context, "set_over_speed_alarm")));
		
		viewId = ResourceUtil.getViewId(context,
				"btn_cancel");
		cancelButton = (Button)findViewById(viewId);
		cancelButton.setOnClickListener(new CancelSpeedClickListener(this));
		
		viewId = ResourceUtil.getViewId(context,
				"imgview_close");
		closeButton = (ImageView)findViewById(viewId);
		closeButton.setOnClickListener(new CloseSpeedClickListener(this));
	}

	final void showToast(String txt) {
		Toast.makeText(this.context, txt, Toast.LENGTH_LONG).show();
	}
}
