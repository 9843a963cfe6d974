/*
 * Dialog that sets one authorised phone number for a device. The command chooses number 1 or 2 in
 * the title, and the shared form and send helpers do the layout and the request.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置授权电话: one authorised number, 1 or 2 by the command, sent for the device.
 */
public class SosAuthorizeNumberDialog extends Dialog {
	private final String command;
	private final String serialNumber;
	/**
	 * A one-element array, because form creates its fields by filling an array in place.
	 */
	private final EditText[] numberView = new EditText[1];

	public SosAuthorizeNumberDialog(Context context, int theme, String command, String serialNumber) {
		super(context, theme);
		this.command = command;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A command ending in "2" gives the title "设置授权电话2", and any other ending gives "设置授权电话1".
		setContentView(BatchSosNumberDialog.form(this, "设置授权电话" + (command.endsWith("2") ? "2" : "1"), numberView,
				new String[] { "授权号码" }, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Serialnumber", serialNumber);
						params.put("PhoneNum", numberView[0].getText().toString());
						// On success send closes this dialog, and on failure it stays open for
						// another try.
						BatchSosNumberDialog.send(SosAuthorizeNumberDialog.this, command, params);
					}
				}));
	}
}
