/*
 * Builds the oil control dialog from the device_detail_oil_control layout and hands the confirm
 * click to ConfirmOilClickListener, which starts OilControlTask, while cancel and close only
 * dismiss. The task reads action, serialNumber and passwordInput from this dialog and refills
 * params before each request, using action as the API name. Unlike the over-speed dialog, nothing
 * is loaded when it opens.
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

public class OilControlDialog extends Dialog {
	
    private Button confirmButton;
	private ImageView closeButton;
	private TextView titleView;
	private Button cancelButton;
	Context context;
	/**
	 * Also chooses the title, and it must be non-null because initViews calls equals on it.
	 */
	String action;
	String serialNumber;
	EditText passwordInput;
	

	/**
	 * Reused across requests: OilControlTask clears it and puts Serialnumber and Password into it
	 * each time.
	 */
	Map<String,String> params = new HashMap<String,String>();
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the dialog.
	 */
	private Handler handler = new OilControlHandler(this);
	private View.OnClickListener clickListener = new ConfirmOilClickListener(this);
	
	public OilControlDialog(Context context,int dialogStyleResourceId,String action,String serialNumber) {
		super(context, dialogStyleResourceId);
		this.context = context;
		this.action = action;
		this.serialNumber = serialNumber;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = ResourceUtil.getLayoutId(context,
				"device_detail_oil_control");
		setContentView(layoutId);
		initViews();
	}
	/**
	 * 初始化本布局中控件
	 */
	private void initViews() {
		int viewId = ResourceUtil.getViewId(context,
				"txt_oil_control_password");
		passwordInput = (EditText) findViewById(viewId);

		viewId = ResourceUtil.getViewId(context,
				"btn_oil_contrl");
		confirmButton = (Button) findViewById(viewId);
		confirmButton.setOnClickListener(clickListener);

		viewId = ResourceUtil.getViewId(context,
				"device_detail_dialog_title");
		titleView = (TextView) findViewById(viewId);
		
		// Only the exact action SHX008ElectricClose gets the close title, and any other action
		// shows the open title.
		if(action.equals("SHX008ElectricClose")){
			titleView.setText(context.getString(ResourceUtil.getStringId(context, "oil_control_close")));
		} else {
			titleView.setText(context.getString(ResourceUtil.getStringId(context, "oil_control_open")));
		}
		
		viewId = ResourceUtil.getViewId(context,
				"btn_cancel");
		cancelButton = (Button)findViewById(viewId);
		cancelButton.setOnClickListener(new CancelOilClickListener(this));
		
		viewId = ResourceUtil.getViewId(context,
				"imgview_close");
		closeButton = (ImageView)findViewById(viewId);
		closeButton.setOnClickListener(new CloseOilClickListener(this));
	}

	final void showToast(String txt) {
		Toast.makeText(this.context, txt, Toast.LENGTH_LONG).show();
	}
}
