/*
 * Dialog that edits the SOS, key 1 to 3 and listen numbers of one device. On creation it builds
 * the form and fetches the device detail in the background to prefill the fields. Saving sends all
 * five values under the given command. The static form and send helpers are shared with the other
 * SOS dialogs: form builds the fields in place, and send toasts the outcome and closes the dialog
 * only on success.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 集中设置SOS号码组: the SOS, key 1 to 3 and listen numbers of an SHX007, loaded from the device
 * and sent under the command of the chosen group.
 */
public class BatchSosNumberDialog extends Dialog {
	/**
	 * KEYS, HINTS and the loaded numbers are matched by index, so the three must keep the same
	 * length and order.
	 */
	private static final String[] KEYS = { "KeySOSSMSNo", "Key1SMSNo", "Key2SMSNo", "Key3SMSNo", "Listen" };
	private static final String[] HINTS = { "SOS键号码", "按键1号码", "按键2号码", "按键3号码", "监听号码" };

	private final Context context;
	private final String command;
	private final String serialNumber;
	private final EditText[] numberViews = new EditText[KEYS.length];

	public BatchSosNumberDialog(Context context, int theme, String command, String serialNumber) {
		super(context, theme);
		this.context = context;
		this.command = command;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// form fills numberViews synchronously, so the fields exist before the load task's
		// onPostExecute writes to them.
		setContentView(form(this, "集中设置SOS号码", numberViews, HINTS, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		new AsyncTask<Void, Void, Device>() {
			@Override
			protected Device doInBackground(Void... params) {
				Map<String, String> apiParams = new HashMap<String, String>();
				apiParams.put("SerialNumber", serialNumber);
				// The detail is requested under "SerialNumber", while save sends "Serialnumber".
				return ApiClient.invokeForObject("GetDeviceDetial", apiParams, Device.class);
			}

			@Override
			protected void onPostExecute(Device device) {
				// A null device or config leaves the fields empty and still lets the user save.
				SHX007Device_Config cfg = device == null ? null : device.getSHX007Device_Config();
				if (cfg != null) {
					// The numbers are read from the call-number getters but sent back under the
					// SMS-number keys in KEYS, in the order SOS, key 1, key 2, key 3, listen.
					String[] numbers = { cfg.getKeySOSCallNo(), cfg.getKey1CallNo(), cfg.getKey2CallNo(), cfg.getKey3CallNo(), cfg.getListenNum() };
					for (int i = 0; i < numbers.length; i++)
						numberViews[i].setText(numbers[i]);
				}
			}
		}.execute();
	}

	private void save() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", serialNumber);
		for (int i = 0; i < KEYS.length; i++)
			params.put(KEYS[i], numberViews[i].getText().toString());
		send(this, command, params);
	}

	/**
	 * A form of number fields under a title, with save and cancel buttons.
	 */
	static View form(final Dialog dialog, String title, EditText[] fields, String[] hints, View.OnClickListener save) {
		Context context = dialog.getContext();
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(30, 30, 30, 30);
		TextView titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setText(title);
		form.addView(titleView);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(context);
			fields[i].setHint(hints[i]);
			fields[i].setInputType(InputType.TYPE_CLASS_PHONE);
			form.addView(fields[i]);
		}
		LinearLayout buttons = new LinearLayout(context);
		Button saveButton = new Button(context);
		saveButton.setText("保存");
		saveButton.setOnClickListener(save);
		// A width of 0 with weight 1 on both buttons splits the row equally.
		buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		form.addView(buttons);
		return form;
	}

	/**
	 * Sends the command; success closes the dialog, failure keeps it open.
	 */
	static void send(final Dialog dialog, final String command, final Map<String, String> params) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... p) {
				// Runs on a background thread, and the result comes back in onPostExecute on the
				// UI thread.
				return ApiClient.invoke(command, params);
			}

			@Override
			protected void onPostExecute(String result) {
				Context context = dialog.getContext();
				// Any non-empty reply counts as success, and a null or "" reply counts as failure.
				boolean ok = !TextUtils.isEmpty(result);
				// Looks up the message resource by name through ResourceUtil rather than through a
				// generated id.
				Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, ok ? "opt_success" : "opt_false")),
						Toast.LENGTH_SHORT).show();
				if (ok)
					dialog.dismiss();
			}
		}.execute();
	}
}
