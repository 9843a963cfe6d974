/*
 * Dialog that edits four SOS numbers through the shared form and starts a SosNumberLoadTask for
 * this dialog. Saving sends the four values with the device's serial number under
 * SHX008SetPhoneNumber.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.SSHX008_Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置SOS号码: the four SOS numbers of the current SHX008 device, loaded by SosNumberLoadTask.
 */
public class SosSettingDialog extends Dialog {
	Device device;
	SSHX008_Config deviceConfig;
	EditText sosNumberView1, sosNumberView2, sosNumberView3, sosNumberView4;

	public SosSettingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText[] views = new EditText[4];
		// form creates the four EditTexts into views, which the save listener and the fields below
		// both use.
		setContentView(BatchSosNumberDialog.form(this, "设置SOS号码", views,
				new String[] { "SOS号码1", "SOS号码2", "SOS号码3", "SOS号码4" }, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving needs the device the load found.
						if (device == null)
							return;
						Map<String, String> params = new HashMap<String, String>();
						// The serial number comes from device, not from a constructor argument, so
						// device must be set before a save can send anything.
						params.put("Serialnumber", device.getSerialnumber());
						for (int i = 0; i < views.length; i++)
							params.put("SOSNum" + (i + 1), views[i].getText().toString());
						BatchSosNumberDialog.send(SosSettingDialog.this, "SHX008SetPhoneNumber", params);
					}
				}));
		// Set before the load task starts, so the named fields already point at the form's
		// EditTexts.
		sosNumberView1 = views[0];
		sosNumberView2 = views[1];
		sosNumberView3 = views[2];
		sosNumberView4 = views[3];
		new SosNumberLoadTask(this).execute();
	}
}
