/*
 * Loads the device detail when the screen is created and prefills the over-speed threshold. On
 * confirm, it sends the entered value as command 38 for the current user's serial number. For the
 * load, request posts GetDeviceDetial with that serial number, and response copies the SHX007
 * config's over-speed value into speedInput. Replies to command 38 reach the handler set in
 * registerCallbacks, where 609 means success. This screen sets no unit label, and
 * LoadDeviceDetailTask repeats the load through AsyncTask.
 */
package com.fenlatix.smartcampus.activity;

import android.os.AsyncTask;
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
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;
import java.util.Map;

public class DeviceOverSpeedActivity extends TemplateActivity {
	/**
	 * Created during field initialisation from the inherited context, and used for the detail load
	 * in onCreate.
	 */
	private ApiExecutor apiClient = ApiExecutor.create(context);
	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
	private Button confirmButton;

	private TextView titleLabel;
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	EditText speedInput;
	R_Users user;
	DeviceBusiness commandSender;
	/**
	 * Holds the config from the most recent detail load, whether it came from onCreate or
	 * LoadDeviceDetailTask.
	 */
	SHX007Device_Config deviceConfig;
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            HashMap<String, Object> paramMap = new HashMap<>();
            switch(view.getId()){
                case R.id.confirm:
                    paramMap.clear();
                    paramMap.put("Serialnumber", user.getSerialnumber());
                    // The raw text is sent untrimmed, so an empty field sends "" and any
                    // surrounding spaces are kept.
                    paramMap.put("Speed", speedInput.getText().toString());
                    // command 38: over-speed alarm
                    commandSender.execute(38, paramMap, true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden in response on both outcomes.
        showLoading(null);
        
        apiClient.execute(Api.getDOI(Api.GetDeviceDetial),new ApiAction<Device>(){

			@Override
			public Device request(DOG.DOI doi) {
				return fetchDeviceDetail(doi);
			}
			
			public Device fetchDeviceDetail(DOG.DOI doi){
				Map<String,Object> map = new HashMap<String,Object>();
				// Reads user, which findViews sets, so findViews must run before this request
				// does.
				map.put("SerialNumber", user.getSerialnumber());
				
				return NetHelper.getInstance().postMap("GetDeviceDetial", map, Device.class, activity);
			}

			@Override
			public void response(ReturnValue value) {
				hideLoading();
				if(value.isSuccess){
					showLoadResult(true,null);
					
					Device deviceDetail = (Device)value.result;
					
					// Read for every device type; a null config leaves the input empty.
					deviceConfig = deviceDetail.getSHX007Device_Config();
					// Prefills only with a non-empty over-speed value.
					if(deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getOverSpeed())) {
						speedInput.setText(deviceConfig.getOverSpeed());
        			}
				}else{
					showLoadResult(false,null);
				}
			}});
        
    }

    /**
     * Casts the object stored under "user"; if another type is stored there, the cast throws
     * ClassCastException.
     */
    public R_Users getCurrentUser(){
        return (R_Users) getStoredObject("user");
    }

    @Override
    protected void findViews() {
        // Both the click listener and registerCallbacks depend on this sender.
        commandSender = DeviceBusiness.getInstance(this);
        super.findViews();
        inflater  = LayoutInflater.from(this);
        contentLayout = (LinearLayout)inflater.inflate(R.layout.go_very_simple, null);
        bodyContent.addView(contentLayout);

        speedInput = (EditText) contentLayout.findViewById(R.id.device_simple_input);
        confirmButton = (Button) contentLayout.findViewById(R.id.confirm);
        titleLabel = (TextView) contentLayout.findViewById(R.id.device_simple_label);
        user = getCurrentUser();

        titleView.setText("超速报警");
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
                    // reply to the over-speed command
                    case 609:
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Every what value other than 609 is reported as a failure.
                        activity.showLoadResult(false, "设置失败!");
                        break;
                }
            }
        });
    }
    
    /**
     * Performs the GetDeviceDetial post in doInBackground and applies the result on the UI thread
     * in onPostExecute.
     */
    private class LoadDeviceDetailTask extends AsyncTask<Void,Void,Device>{

		@Override
		protected void onPreExecute() {
			showLoading(null);
		}
    	
		@Override
		protected Device doInBackground(Void... params) {
			return loadDeviceDetail(params);
		}
		
		protected Device loadDeviceDetail(Void... params){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("SerialNumber", user.getSerialnumber());
			
			return NetHelper.getInstance().postMap("GetDeviceDetial", map, Device.class, activity);
		}

		@Override
		protected void onPostExecute(Device deviceDetail) {
			applyDeviceConfig(deviceDetail);
		}
		
		protected void applyDeviceConfig(Device deviceDetail){
			// If the detail or its config is null, the loading indicator stays up and no load
			// result is shown.
			if(deviceDetail != null){
				deviceConfig = deviceDetail.getSHX007Device_Config();
				if(deviceConfig != null){
					if(!TextUtils.isEmpty(deviceConfig.getKeySOSCallNo())){
						speedInput.setText(deviceConfig.getOverSpeed());
					}
					
					hideLoading();
					showLoadResult(true,null);
				}
			}
		}
		
	}
}
