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

/**
 * Dialog for the move-alarm setting held in alarmSpinner. The serial number is kept for the
 * tasks in this package.
 */
public class AlarmMoveDialog extends Dialog {

	/**
	 * These fields are package-private so the tasks and listeners in this package can reach them.
	 */
	Context context;
	String serialNumber;
	Spinner alarmSpinner;
	private Button saveButton;
	private TextView titleView;
	private ImageView closeButton;
	private Button cancelButton;

	public AlarmMoveDialog(Context context, int theme, String serialNumber) {
		super(context, theme);
		this.context = context;
		this.serialNumber = serialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this.context, "device_detail_alarm_move"));
		initViews();
		// This starts only after initViews, so the views are already bound when the task begins.
		new LoadMoveAlarmTask(this).execute();
	}

	private void initViews() {
		alarmSpinner = (Spinner)findViewById(ResourceUtil.getViewId(context, "spinner_alarm_move"));
		saveButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_alarm_move_setting"));
		closeButton = (ImageView)findViewById(ResourceUtil.getViewId(context, "imgview_close"));
		titleView = (TextView) findViewById(ResourceUtil.getViewId(context, "device_detail_dialog_title"));
		titleView.setText(this.context.getString(ResourceUtil.getStringId(context, "set_move_alarm")));
		
		cancelButton = (Button) findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
		cancelButton.setOnClickListener(new AlarmCancelClickListener(this));
		
		// saveListener is a field initializer, so it is already non-null when onCreate reaches
		// this line.
		saveButton.setOnClickListener(this.saveListener);
		closeButton.setOnClickListener(new AlarmCloseClickListener(this));
	}

	/**
	 * Built with the no-argument Handler constructor at construction time, so it is bound to the
	 * Looper of the thread that creates the dialog.
	 */
	private Handler handler = new AlarmMoveHandler(this);
	/**
	 * A shared request map for the tasks in this package.
	 */
	Map<String, String> params = new HashMap<String, String>();
	private View.OnClickListener saveListener = new AlarmSaveClickListener(this);

	final void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
