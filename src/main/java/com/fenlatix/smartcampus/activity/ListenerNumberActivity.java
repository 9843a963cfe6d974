/*
 * Lets the user view and set the listen number of the current device, using one of two request
 * paths chosen by VellezaConfig.CurDeviceType. onCreate shows a loading indicator, fetches the
 * device detail through ApiExecutor, and fills the edit box from the type-22 or type-27 config.
 * The confirm button sends the typed number. Type 22 goes through the DeviceBusiness connector,
 * whose replies reach the handler set in initHandler. Type 27 posts through ApiExecutor and
 * NetHelper and shows the result as a toast. Any other device type gets neither a prefilled number
 * nor a save request.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.Api;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.entity.SHX520Device_Config;
import com.fenlatix.smartcampus.gaode.ToastUtil;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;
import java.util.Map;

public class ListenerNumberActivity extends TemplateActivity {
	private TextView labelText;
	private Button confirmButton;
	EditText listenNumberEdit;
	private TextView hintText;
	private LinearLayout contentLayout;

	private LayoutInflater inflater;
	DeviceBusiness deviceConnector;
	/**
	 * Read from getCacheObject("user") in findViews and used as the serial-number source when
	 * saving.
	 */
	R_Users currentUser;
	SHX007Device_Config device007Config;
	SHX520Device_Config device520Config;
	/**
	 * Read from MyApplication.chache and used as the serial-number source when loading the device
	 * detail.
	 */
	R_Users cachedUser;
	ApiExecutor apiClient = ApiExecutor.create(context);
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, Object> map = new HashMap<>();
			switch (v.getId()) {
			case R.id.finished:
				map.clear();
				// Type 22 sends the number under "ListenPhone" and type 27 under "ListenNo", both
				// with currentUser's serial number.
				if (VellezaConfig.CurDeviceType == 22) {
					map.put("Serialnumber", ListenerNumberActivity.this.currentUser.getSerialnumber());
					map.put("ListenPhone", ListenerNumberActivity.this.listenNumberEdit.getText().toString());
					ListenerNumberActivity.this.deviceConnector.request(61371, map, true);
				} else if (VellezaConfig.CurDeviceType == 27) {
					ListenerNumberActivity.this.apiClient.execute(MyApi.getDOI(MyApi.setListenNoId), new ApiAction() {
						// Holds the map built in onClick so that requestListen can fill it when
						// the executor calls request.
						private final HashMap params = map;

						// Reads the edit box when request is called, so the number sent is
						// whatever the box holds at that moment.
						public String requestListen(final DOG.DOI doi) {
							this.params.put("Serialnumber", ListenerNumberActivity.this.currentUser.getSerialnumber());
							this.params.put("ListenNo", ListenerNumberActivity.this.listenNumberEdit.getText().toString());
							return ListenerNumberActivity.this.netHelper.postMap(doi.getO(), this.params, String.class, ListenerNumberActivity.this.context);
						}

						@Override
						public Object request(DOG.DOI doi) {
							return this.requestListen(doi);
						}

						@Override
						public void response(ReturnValue rv) {
							// A failed save shows nothing here; a successful one shows the
							// server's result text.
							if (rv.isSuccess) {
								ToastUtil.show(ListenerNumberActivity.this.context, rv.result.toString());
							}
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The indicator is dismissed in response whether or not the fetch succeeded.
		this.showLoading(null);
		this.apiClient.execute(Api.getDOI(Api.GetDeviceDetial), new ApiAction() {
			@Override
			public Object request(DOG.DOI doi) {
				return this.requestDevice(doi);
			}

			// Runs as the executor's request step; the Device it returns is what response then
			// reads from rv.result.
			public Device requestDevice(DOG.DOI doi) {
				Map<String, String> map = new HashMap<>();
				map.put("SerialNumber", ListenerNumberActivity.this.cachedUser.getSerialnumber());
				return NetHelper.getInstance().postMap(doi.getO(), map, Device.class, ListenerNumberActivity.this.baseActivity);
			}

			@Override
			public void response(ReturnValue rv) {
				ListenerNumberActivity.this.dismissLoading();
				ListenerNumberActivity.this.showResult(rv.isSuccess, null);
				if (rv.isSuccess) {
					Device device = (Device) rv.result;
					// Only the config that matches the current type is read; a missing config or
					// empty number leaves the edit box unchanged.
					if (VellezaConfig.CurDeviceType == 22) {
						ListenerNumberActivity.this.device007Config = device.getSHX007Device_Config();
						if (ListenerNumberActivity.this.device007Config != null && !TextUtils.isEmpty(ListenerNumberActivity.this.device007Config.getListenNum())) {
							ListenerNumberActivity.this.listenNumberEdit.setText(ListenerNumberActivity.this.device007Config.getListenNum());
						}
					} else if (VellezaConfig.CurDeviceType == 27) {
						ListenerNumberActivity.this.device520Config = device.getSHX520Device_Config();
						if (ListenerNumberActivity.this.device520Config != null && !TextUtils.isEmpty(ListenerNumberActivity.this.device520Config.getListenNo())) {
							ListenerNumberActivity.this.listenNumberEdit.setText(ListenerNumberActivity.this.device520Config.getListenNo());
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public R_Users getCurrentUser() {
		return (R_Users) this.getCacheObject("user");
	}

	@Override
	protected void findViews() {
		// deviceConnector is set before super.findViews, and initHandler needs it non-null to
		// register its handler.
		this.deviceConnector = DeviceBusiness.getInstance(this);
		super.findViews();
		this.inflater = LayoutInflater.from(this);
		this.contentLayout = (LinearLayout) this.inflater.inflate(R.layout.layout_listenernumber, null);
		this.bodyContent.addView(this.contentLayout);
		this.listenNumberEdit = (EditText) this.contentLayout.findViewById(R.id.serverAddressEdit);
		this.confirmButton = (Button) this.contentLayout.findViewById(R.id.finished);
		this.labelText = (TextView) this.contentLayout.findViewById(R.id.t_title);
		this.hintText = (TextView) this.contentLayout.findViewById(R.id.server_address_if_changed);
		this.currentUser = this.getCurrentUser();
		this.labelText.setText("监听号码");
		this.hintText.setText("  ");
		this.titleView.setText("监听号码");
		this.cachedUser = (R_Users) MyApplication.chache.get("user");
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		this.confirmButton.setOnClickListener(this.clickListener);
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Replies to type-22 saves arrive here; only 981937 counts as success, and every other
		// message code shows a failure result.
		this.deviceConnector.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// listen number saved
				case 981937:
					Toast.makeText(ListenerNumberActivity.this.getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
					break;
				default:
					ListenerNumberActivity.this.baseActivity.showResult(false, "设置失败");
					break;
				}
			}
		});
	}
}
