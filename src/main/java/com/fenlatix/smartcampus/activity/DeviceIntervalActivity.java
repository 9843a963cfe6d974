/*
 * Loads the device detail when the screen is created and uses it to prefill the interval field. On
 * confirm, it sends the entered interval for the current user's serial number. For the load, the
 * request half of an ApiAction posts GetDeviceDetial, and the response half fills intervalInput
 * from the SHX007 config, but only when the device type is 22. On confirm, type 22 sends command
 * 36 through commandSender, whose reply reaches the handler set in registerCallbacks. Type 27
 * posts through apiClient and toasts the server result. Both network paths read user, and
 * findViews is the only code that assigns it.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.gaode.ToastUtil;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for reading and setting the device's upload interval, in seconds as the unit label shows.
 * Which transport is used depends on VellezaConfig.CurDeviceType when the button is clicked; any
 * type other than 22 or 27 sends nothing.
 */
public class DeviceIntervalActivity extends TemplateActivity {
	/**
	 * Built during field initialisation from the inherited context. It serves both the detail load
	 * in onCreate and the type 27 send.
	 */
	ApiExecutor apiClient = ApiExecutor.create(context);
	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
	private Button confirmButton;
	private TextView intervalLabel;
	private TextView unitLabel;
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	EditText intervalInput;
	R_Users user;
	DeviceBusiness commandSender;
	/**
	 * Holds the config from the last successful detail load, and is assigned only when the device
	 * type is 22.
	 */
	SHX007Device_Config deviceConfig;
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Declared final so the type 27 ApiAction can fill it inside request, after onClick
            // has returned.
            final HashMap<String, Object> paramMap = new HashMap<>();
            switch(view.getId()){
                case R.id.confirm:
                    paramMap.clear();
                    // device type 22 sends the interval as a command, type 27 through the API
                    if(VellezaConfig.CurDeviceType == 22){
                        paramMap.put("Serialnumber",user.getSerialnumber());
                        // The trimmed text is sent as a string, so " 60 " goes out as "60" and an
                        // empty field sends "".
                        paramMap.put("ConTimeSpan", intervalInput.getText().toString().trim());
                        commandSender.execute(36, paramMap, true);
                    }
                    else if(VellezaConfig.CurDeviceType == 27){
                    	apiClient.execute(MyApi.getDOI(MyApi.setIntervalId), new ApiAction<String>(){

							@Override
							public String request(DOG.DOI doi) {
								return sendInterval(doi);
							}
                    		
                    		public String sendInterval(DOG.DOI doi){
                				paramMap.put("Serialnumber",user.getSerialnumber());
                				
                				String intervalStr = intervalInput.getText().toString().trim();
                				
                				// An empty field sends "". Otherwise the text is parsed, so "60"
                				// becomes the integer 60, and non-numeric text makes
                				// Integer.valueOf throw NumberFormatException inside request.
                				paramMap.put("value",TextUtils.isEmpty(intervalStr)?"":Integer.valueOf(intervalStr));
                				
                				// Posts to the target given by doi.getO() rather than a fixed
                				// action name, asking for a String result.
                				return netHelper.postMap(doi.getO(), paramMap, String.class, context);
                    		}
							@Override
							public void response(ReturnValue value) {
								// A failed call shows nothing. On success the result is turned
								// into text with toString and shown as a toast.
								if(value.isSuccess){
									String result = value.result.toString();
									ToastUtil.show(context, result);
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

        // The indicator stays up until response runs, and response hides it on both success and
        // failure.
        showLoading(null);
        
        apiClient.execute(Api.getDOI(Api.GetDeviceDetial),new ApiAction<Device>(){

			@Override
			public Device request(DOG.DOI doi) {
				return fetchDeviceDetail(doi);
			}
			
			public Device fetchDeviceDetail(DOG.DOI doi){
				Map<String,Object> map = new HashMap<String,Object>();
				// Reads user, which findViews assigns, so findViews must have run before this
				// request executes.
				map.put("SerialNumber", user.getSerialnumber());
				
				return NetHelper.getInstance().postMap("GetDeviceDetial", map, Device.class, activity);
			}

			@Override
			public void response(ReturnValue value) {
				hideLoading();
				if(value.isSuccess){
					// The load is marked successful before the config is inspected, so the screen
					// shows as loaded even when no interval is available.
					showLoadResult(true,null);
					
					Device deviceDetail = (Device)value.result;
					if(VellezaConfig.CurDeviceType == 22){
						deviceConfig = deviceDetail.getSHX007Device_Config();
						// Prefills only when a config exists and its interval text is non-empty;
						// otherwise the field keeps its current content.
						if(deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getIntervalTime())) {
							intervalInput.setText(deviceConfig.getIntervalTime());
        				}
        			}
					else if(VellezaConfig.CurDeviceType == 27){
        				
        			}
				}else{
					showLoadResult(false,null);
				}
			}});
       
    }


    @Override
    protected void findViews() {
        // commandSender is used by both the click listener and the handler in registerCallbacks.
        commandSender = DeviceBusiness.getInstance(this);
        super.findViews();
        inflater  = LayoutInflater.from(this);
        contentLayout = (LinearLayout)inflater.inflate(R.layout.go_very_simple, null);
        bodyContent.addView(contentLayout);

        intervalInput = (EditText) contentLayout.findViewById(R.id.device_simple_input);
        confirmButton = (Button) contentLayout.findViewById(R.id.confirm);
        intervalLabel = (TextView) contentLayout.findViewById(R.id.device_simple_label);
        unitLabel = (TextView) contentLayout.findViewById(R.id.device_simple_unit);
        // The session object stored under "user"; its serial number identifies the device in every
        // request on this screen.
        user = (R_Users) getStoredObject("user");

        
        intervalLabel.setText("间隔时间");
        unitLabel.setText("s");
        titleView.setText("上传间隔");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected void registerCallbacks() {
        super.registerCallbacks();
        commandSender.setHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    // reply to the interval command
                    case 577:
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Any what value other than 577 is reported as a failure through the
                        // template's load-result display.
                        activity.showLoadResult(false, "设置失败");
                        break;
                }
            }
        });
    }
}
