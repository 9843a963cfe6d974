/*
 * Loads the device detail when the screen is created and prefills the move-alarm distance, shown
 * in metres. On confirm, it sends the entered distance as command 37 for the current user's serial
 * number. For the load, request posts GetDeviceDetial with that serial number, and response copies
 * the SHX007 config's move-alarm value into distanceInput. Replies to command 37 come back on the
 * handler registered in registerCallbacks, where 593 means success. LoadDeviceDetailTask performs
 * the same post with AsyncTask, and its own conditions decide when the loading indicator is
 * hidden.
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

public class DeviceMoveAlarmActivity extends TemplateActivity {
	/**
	 * Created during field initialisation from the inherited context, and used for the detail load
	 * in onCreate.
	 */
	private ApiExecutor apiClient = ApiExecutor.create(context);
	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
	private Button confirmButton;
	private TextView titleLabel;
	private TextView unitLabel;
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	EditText distanceInput;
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

            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            switch(view.getId()){
                case R.id.confirm:
                    paramMap.clear();
                    paramMap.put("Serialnumber", user.getSerialnumber());
                    // The raw text is sent untrimmed, so " 50" keeps its leading space and an
                    // empty field sends "".
                    paramMap.put("Length", distanceInput.getText().toString());
                    // command 37: move alarm distance
                    commandSender.execute(37, paramMap, true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hidden again in response, whether the call succeeds or fails.
        showLoading(null);
        
        apiClient.execute(Api.getDOI(Api.GetDeviceDetial),new ApiAction<Device>(){

			@Override
			public Device request(DOG.DOI doi) {
				return fetchDeviceDetail(doi);
			}
			
			public Device fetchDeviceDetail(DOG.DOI doi){
				Map<String,Object> map = new HashMap<String,Object>();
				// user comes from findViews, which must have assigned it before this request runs.
				map.put("SerialNumber", user.getSerialnumber());
				
				return NetHelper.getInstance().postMap("GetDeviceDetial", map, Device.class, activity);
			}

			@Override
			public void response(ReturnValue value) {
				hideLoading();
				if(value.isSuccess){
					showLoadResult(true,null);
					
					Device deviceDetail = (Device)value.result;
					
					// Unlike the interval screen, this reads the config regardless of the current
					// device type.
					deviceConfig = deviceDetail.getSHX007Device_Config();
					// Prefills only with a non-empty move-alarm value; otherwise the field is left
					// unchanged.
					if(deviceConfig != null && !TextUtils.isEmpty(deviceConfig.getMoveAlarm())) {
						distanceInput.setText(deviceConfig.getMoveAlarm());
        			}
				}else{
					showLoadResult(false,null);
				}
			}});
    }

    @Override
    protected void findViews() {
        commandSender = DeviceBusiness.getInstance(this);
        super.findViews();
        inflater  = LayoutInflater.from(this);
        contentLayout = (LinearLayout)inflater.inflate(R.layout.go_very_simple, null);
        bodyContent.addView(contentLayout);

        distanceInput = (EditText) contentLayout.findViewById(R.id.device_simple_input);
        confirmButton = (Button) contentLayout.findViewById(R.id.confirm);
        titleLabel = (TextView) contentLayout.findViewById(R.id.device_simple_label);
        unitLabel = (TextView) contentLayout.findViewById(R.id.device_simple_unit);
        // Every request on this screen uses this user's serial number.
        user = getCurrentUser();

        titleLabel.setText("移位报警");
        unitLabel.setText("m");
        titleView.setText("移位报警");
    }

    /**
     * Casts the object stored under "user"; if another type is stored there, the cast throws
     * ClassCastException.
     */
    public R_Users getCurrentUser(){
        return (R_Users) getStoredObject("user");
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
                    // reply to the move alarm command
                    case 593:
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Every what value other than 593 is treated as a failed setting.
                        activity.showLoadResult(false, "设置失败!");
                        break;
                }
            }
        });
    }
    
    /**
     * Runs the same GetDeviceDetial post in doInBackground off the UI thread, then applies the
     * result in onPostExecute on the UI thread.
     */
    private class LoadDeviceDetailTask extends AsyncTask<Void,Void,Device>{
		@Override
		protected void onPreExecute() {
			// Shown here and hidden only from inside applyDeviceConfig.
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
			// If the detail or its config is null, the loading indicator stays shown and no load
			// result is set.
			if(deviceDetail != null){
				deviceConfig = deviceDetail.getSHX007Device_Config();
				if(deviceConfig != null){
					if(!TextUtils.isEmpty(deviceConfig.getKeySOSCallNo())){
						distanceInput.setText(deviceConfig.getMoveAlarm());
					}
					
					hideLoading();
					showLoadResult(true,null);
				}
			}
		}
	}
}
