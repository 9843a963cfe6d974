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
 * Dialog to view and set a device's center number. The command chooses the API call,
 * "SHX008SetCenter" or "TianQinSetCenterNo", and the serial number names the device.
 */
public class MainControlNumberDialog extends Dialog {

	/**
	 * These fields are package-private so the tasks and listeners in this package can read them.
	 */
	Context context;
	String command;
	String serialNumber;
	EditText numberEdit;
	private Button saveButton;
	private TextView titleView;
	private ImageView closeButton;
	private Button cancelButton;

	public MainControlNumberDialog(Context context, int theme, String command, String serialnumber) {
		super(context, theme);
		this.context = context;
		this.command = command;
		this.serialNumber = serialnumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this.context, "device_detail_main_control_number"));
		initViews();
		// This starts only after initViews, so numberEdit is bound before LoadDeviceTask writes to
		// it.
		new LoadDeviceTask(this).execute();// load center number
	}

	private void initViews() {
		numberEdit = (EditText) findViewById(ResourceUtil.getViewId(context, "txt_shx008_main_control_number"));

		saveButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_center_no"));
		saveButton.setOnClickListener(this.saveListener);
		
		titleView = (TextView) findViewById(ResourceUtil.getViewId(context, "device_detail_dialog_title"));
		titleView.setText(this.context.getString(ResourceUtil.getStringId(context, "set_main_control_number")));
		
		cancelButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		closeButton = (ImageView) findViewById(ResourceUtil.getViewId(context, "imgview_close"));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	private Handler handler = new MainControlHandler(this);
	/**
	 * Each SaveCenterNumberTask reuses this map and clears it first.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * Field initializers run at construction, so saveListener is already set when initViews
	 * attaches it in onCreate.
	 */
	private View.OnClickListener saveListener = new SaveClickListener(this);

	/**
	 * The tasks call this from onPostExecute, on the main thread.
	 */
	final void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
