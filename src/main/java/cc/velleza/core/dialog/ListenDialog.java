/*
 * Lets the user view and change a device's listen number. onCreate loads the layout by name, binds
 * the views and listeners in initViews, and then starts ListenNumberLoadTask to fill valueEdit
 * from the device detail. valueEdit must already be bound when that task finishes, which is why
 * the task starts last. Save starts SetTelNumberTask through ListenSaveClickListener, and cancel
 * and close only dismiss. The package-private fields are shared with those helper classes.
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
 * This the ListenDialog
 *
 */
public class ListenDialog extends Dialog {
	/**
	 * Request parameters that the tasks reuse from one request to the next.
	 */
	Map<String, String> params = new HashMap<String, String>();
	/**
	 * When null, ListenNumberLoadTask skips the fetch.
	 */
	String serialNumber;
	Context context;
	String apiName = "";
	EditText valueEdit;
	private Button saveButton, cancelButton;
	
	private Handler handler = new ListenDialogHandler(this);
	private View.OnClickListener clickListener = new ListenSaveClickListener(this);
	private TextView titleView;
	private ImageView closeButton;

	public ListenDialog(Context context, int theme, String apiName, String serialNumber) {
		super(context, theme);
		this.context = context;
		this.apiName = apiName;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "device_detail_listen"));
		initViews();
		new ListenNumberLoadTask(this).execute();
	}

	private void initViews() {
		valueEdit = (EditText) findViewById(ResourceUtil.getViewId(context, "txt_shx007_linten"));
		saveButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_shx007_linten_setting"));
		saveButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(ResourceUtil.getViewId(context, "device_detail_dialog_title"));
		// The title comes from the "listen_number_1" string resource, looked up by name.
		titleView.setText(context.getResources().getString(ResourceUtil.getStringId(context, "listen_number_1")));
		cancelButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
		cancelButton.setOnClickListener(new ListenCancelClickListener(this));
		closeButton = (ImageView) findViewById(ResourceUtil.getViewId(context, "imgview_close"));
		closeButton.setOnClickListener(new ListenCloseClickListener(this));
	}

	/**
	 * Shows a short toast, unlike the long one in SensorSettingDialog.
	 */
	final void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
