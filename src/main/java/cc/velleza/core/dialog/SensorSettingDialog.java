/*
 * Lets the user enter a sensor value for a device and send it through the API named by apiName.
 * onCreate loads the layout by name, and initViews binds the edit box, the title and the buttons.
 * Save runs SensorSettingTask, while cancel and close only dismiss. The package-private fields
 * params, serialNumber, context, apiName and valueEdit are read by that task, which also reports
 * through showToast.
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
 * The sensor setting dialog
 *
 */
public class SensorSettingDialog extends Dialog {
	/**
	 * Cleared and refilled by SensorSettingTask on every send.
	 */
	Map<String, String> params = new HashMap<String, String>();
	String serialNumber;

	Context context;
	String apiName;
	private TextView titleView;
	private Button saveButton, cancelButton;
	private ImageView closeButton;
	//raw's value
	EditText valueEdit;
	private Handler handler = new SensorSettingHandler(this);
	private View.OnClickListener clickListener = new SensorSaveClickListener(this);

	public SensorSettingDialog(Context context, int theme, String apiName, String serialNumber) {
		super(context, theme);	
		this.context = context;
		this.apiName = apiName;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "device_detail_sensor_setting"));
		initViews();
	}

	private void initViews() {
		valueEdit = (EditText) findViewById(ResourceUtil.getViewId(context, "txt_sensor_value"));
		// The hint shows the range SensorSettingTask accepts, 0 to 255 inclusive.
		valueEdit.setHint("0-255");
		saveButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_sensor_setting"));
		saveButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(ResourceUtil.getViewId(context, "device_detail_dialog_title"));
		// The title comes from the "sensor" string resource, looked up by name.
		titleView.setText(context.getString(ResourceUtil.getStringId(context, "sensor")));
		cancelButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
		cancelButton.setOnClickListener(new SensorCancelClickListener(this));
		closeButton = (ImageView) findViewById(ResourceUtil.getViewId(context, "imgview_close"));
		closeButton.setOnClickListener(new SensorCloseClickListener(this));
	}

	final void showToast(String text) {
		// Uses a long toast, unlike the short one in ListenDialog.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
