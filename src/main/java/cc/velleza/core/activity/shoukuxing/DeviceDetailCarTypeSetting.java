/*
 * Shows the car model data and brand image for the device and lets the user save a new car type
 * id. onCreate binds the text views and starts a HandlerThread whose looper backs handler. It then
 * runs CarDataLoadTask. doSave sends the typed id through SetSHX913DOpt2. When that succeeds, it
 * runs CarDataLoadTask again so the screen shows data for the new setting. onDestroy stops the
 * looper of the loader thread.
 */
package cc.velleza.core.activity.shoukuxing;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleza.core.entity.CarData;
import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 车型设置:显示设备所设车型的资料和车标,输入车型编号后保存
 */
public class DeviceDetailCarTypeSetting extends BaseActivity {

	Device device;
	CarData carData;
	Handler handler;
	TextView brandNameView;
	TextView carTypeNameView;
	TextView a07View;
	TextView a08View;
	TextView a58View;
	TextView a05View;
	TextView t000View;
	TextView a06View;
	TextView a14View;
	TextView a15View;
	private ImageView brandImageView;
	private EditText carTypeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_car_type_settting"));
		initCommonViews();
		brandImageView = (ImageView) findViewById(ResourceUtil.id(this, "img_car_brand"));
		brandNameView = findText("tv_brand_name");
		carTypeNameView = findText("tv_car_type_name");
		a07View = findText("tv_car_A07");
		a08View = findText("tv_car_A08");
		a58View = findText("tv_car_A58");
		a05View = findText("tv_car_A05");
		t000View = findText("tv_car_T000");
		a06View = findText("tv_car_A06");
		a14View = findText("tv_car_A14");
		a15View = findText("tv_car_A15");
		carTypeEdit = (EditText) findViewById(ResourceUtil.id(this, "edit_car_type"));
		// 车标在后台线程下载
		HandlerThread brandLoader = new HandlerThread("BrandImageLoader");
		brandLoader.start();
		// Work posted to handler runs on the BrandImageLoader thread, not the UI thread, so any
		// image it produces has to come back through setBrandImageDrawable.
		handler = new Handler(brandLoader.getLooper());
		new CarDataLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		// quitSafely lets messages that are already due finish and then ends the thread. Anything
		// posted to handler after this is not run.
		handler.getLooper().quitSafely();
		super.onDestroy();
	}

	private TextView findText(String id) {
		return (TextView) findViewById(ResourceUtil.id(this, id));
	}

	/**
	 * This method may be called from any thread, because it hands the drawable to the UI thread,
	 * and only the UI thread may change views.
	 */
	void setBrandImageDrawable(final Drawable drawable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				brandImageView.setImageDrawable(drawable);
			}
		});
	}

	public void doSave(View view) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		// The id is sent as the raw text of the field, under the key CartTId.
		params.put("CartTId", carTypeEdit.getText().toString());
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				return ApiClient.call("SetSHX913DOpt2", params, String.class);
			}

			@Override
			protected void onPostExecute(String result) {
				// Any non-null reply counts as success. Only then is the car data loaded again, so
				// after a failure the old data stays on screen.
				if (result != null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_success")));
					new CarDataLoadTask(DeviceDetailCarTypeSetting.this).execute();
				} else {
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_false")));
				}
			}
		}.execute();
	}
}
