/*
 * Runs a device control screen. It inflates a scrolling panel into the template body, and shows or
 * hides rows by VellezaConfig.CurDeviceType and user role. It asks for the device record (sender
 * code 41) as soon as it is created. Replies to sender requests arrive as Message codes at the
 * Handler that loadData installs, which updates the firewall and GPS switches, the description
 * text and the cached workMode. Other actions go through apiClient with an ApiAction: request
 * builds a parameter map and posts it, and response shows a toast and sometimes asks for the
 * device record again. targetUser (teacher role) supplies the serial number only for the first
 * load, the map screens and the type 22 location request; the switches, voice and work-mode calls
 * always use currentUser.
 */
package com.fenlatix.smartcampus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.Api;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.DeviceBusiness;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.entity.SHX520Device_Config;
import com.fenlatix.smartcampus.gaode.ToastUtil;
import com.fenlatix.smartcampus.view.ReboundScrollView;
import com.fenlatix.smartcampus.view.SwitchView;
import com.fenlatix.smartcampus.view.SwitchView.OnSwitchChangeListener;

import java.util.HashMap;
import java.util.Map;

public class ChildGuardianActivity extends TemplateActivity {
    /**
     * Assigned only in findViews, so every use, including onCreate's load request, depends on
     * findViews having run first. Its replies reach the Handler set in loadData.
     */
    DeviceBusiness sender;
    private ReboundScrollView scrollView;
    private LinearLayout fenceLayout;
    private LinearLayout bindingLayout;
    private LinearLayout intervalLayout;
    private LinearLayout voiceLayout;
    private LinearLayout listenerLayout;
    private LinearLayout deviceLayout;
    private LinearLayout fireWallLayout;
    private LinearLayout workModeLayout;
    private Dialog workModeDialog;
    private RadioGroup modeGroup;
    /**
     * Last work mode read from an SHX520 config in the handler's 657 case. It stays 0 until then,
     * and the dialog maps 0 to neither radio button.
     */
    int workMode;
    TextView deviceDesc;
    /**
     * Set only in onCreate for the teacher role, from the "target" intent extra, and null for
     * other roles. Each read of it sits behind the same role check.
     */
    R_Users targetUser;
    SwitchView fireWallSwitch;
    /**
     * Read once in findViews from the "user" session entry. Unlike getCurrentUser, it is not read
     * again later.
     */
    R_Users currentUser;
    SwitchView gpsSwitch;
    /**
     * Created during construction, before onCreate runs, from the context value inherited at that
     * moment.
     */
    ApiExecutor apiClient = ApiExecutor.create(context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSelectedTab(R.id.tabbtn_childguardian);
        Map<String, Object> params = new HashMap<String, Object>();
        // USER_ROLE is an Integer (see the intValue call in findViews). Comparing it to an int
        // constant unboxes it, so it must be set before this screen opens.
        if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
            // Teacher role: the target user comes from the "target" extra and supplies the serial
            // number. Without that extra, targetUser is null and the next line throws.
            targetUser = (R_Users) getIntent().getSerializableExtra("target");
            params.put("SerialNumber", targetUser.getSerialnumber());
        } else {
            params.put("SerialNumber", getCurrentUser().getSerialnumber());
        }
        // The reply goes to the loadData Handler. Its 657 case reads a Device and dismisses the
        // progress shown on the next line, and its default case dismisses it too.
        sender.execute(41, params, true);
        showProgress(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only reselects the tab when a running instance gets a new intent; targetUser and the
        // loaded record are not refreshed here.
        setSelectedTab(R.id.tabbtn_childguardian);
    }

    @Override
    protected void findViews() {
        super.findViews();
        sender = DeviceBusiness.getInstance(this);
        // The whole panel is inflated with no parent and appended to bodyContent, so every row
        // lookup below goes through scrollView.
        scrollView = (ReboundScrollView) LayoutInflater.from(this).inflate(R.layout.reboundscrollview, null);
        bodyContent.addView(scrollView);
        deviceDesc = (TextView) scrollView.findViewById(R.id.device_desc);
        VellezaConfig.USER_ROLE.intValue();
        titleView.setText("儿童卫士");
        currentUser = (R_Users) getSessionData("user");
        fenceLayout = (LinearLayout) scrollView.findViewById(R.id.electronicFence);
        fireWallSwitch = (SwitchView) scrollView.findViewById(R.id.firewallbtn);
        fireWallSwitch.setOnSwitchChangeListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(final boolean isOpen) {
                // Type 22 sends the new state through sender (code 61422), and its result comes
                // back to the handler. Type 27 posts a Flag through apiClient. Any other device
                // type sends nothing.
                if (VellezaConfig.CurDeviceType == 22) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Serialnumber", currentUser.getSerialnumber());
                    params.put("type", isOpen);
                    sender.execute(61422, params, true);
                } else if (VellezaConfig.CurDeviceType == 27) {
                    apiClient.execute(MyApi.getDOI(MyApi.fireWallSettingId), new ApiAction() {
                        @Override
                        public Object request(DOG.DOI item) {
                            return sendRequest(item);
                        }

                        public String sendRequest(DOG.DOI item) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("Serialnumber", currentUser.getSerialnumber());
                            params.put("Flag", isOpen);
                            return netHelper.postMap(item.getO(), params, String.class, context);
                        }

                        @Override
                        public void response(ReturnValue result) {
                            // Only a success shows the server text. The reload below runs either
                            // way, so the 657 case redraws the switch from the device record even
                            // after a failed request.
                            if (result.isSuccess) {
                                ToastUtil.show(activity, result.result.toString());
                            }
                            // reload the device info a second later
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("SerialNumber", currentUser.getSerialnumber());
                                    // Uses the "SerialNumber" key spelling of onCreate's request
                                    // 41, not the "Serialnumber" key that the setting calls send.
                                    sender.execute(41, params, true);
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });
        gpsSwitch = (SwitchView) scrollView.findViewById(R.id.gps);
        // This listener has no device type check. Every type sends code 61354 through sender, and
        // the handler's 981664 case flips this switch back when the setting fails.
        gpsSwitch.setOnSwitchChangeListener(new OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isOpen) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Serialnumber", currentUser.getSerialnumber());
                params.put("IsOpen", isOpen);
                sender.execute(61354, params, true);
            }
        });

        // Type 27 layout: shows the voice command and work mode rows, and hides the firewall,
        // interval and voice instruction rows.
        if (VellezaConfig.CurDeviceType == 27) {
            LinearLayout fireWall = (LinearLayout) scrollView.findViewById(R.id.fireWallLayout);
            LinearLayout voiceCommand = (LinearLayout) scrollView.findViewById(R.id.voiceCommand);
            workModeLayout = (LinearLayout) scrollView.findViewById(R.id.workModeLayout);
            intervalLayout = (LinearLayout) scrollView.findViewById(R.id.interval);
            voiceCommand.setVisibility(View.VISIBLE);
            workModeLayout.setVisibility(View.VISIBLE);
            fireWall.setVisibility(View.GONE);
            intervalLayout.setVisibility(View.GONE);
            voiceLayout = (LinearLayout) scrollView.findViewById(R.id.voiceLayout);
            voiceLayout.setVisibility(View.GONE);
        }

        // A teacher with no device type (-1) loses both switches and every settings row looked up
        // here, including the fence row.
        if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER && VellezaConfig.CurDeviceType == -1) {
            gpsSwitch.setVisibility(View.GONE);
            fireWallSwitch.setVisibility(View.GONE);
            bindingLayout = (LinearLayout) scrollView.findViewById(R.id.bindingLayout);
            intervalLayout = (LinearLayout) scrollView.findViewById(R.id.interval);
            voiceLayout = (LinearLayout) scrollView.findViewById(R.id.voiceLayout);
            fireWallLayout = (LinearLayout) scrollView.findViewById(R.id.fireWallLayout);
            deviceLayout = (LinearLayout) scrollView.findViewById(R.id.deviceLayout);
            listenerLayout = (LinearLayout) scrollView.findViewById(R.id.listenerLayout);
            bindingLayout.setVisibility(View.GONE);
            intervalLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            listenerLayout.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.GONE);
            fireWallLayout.setVisibility(View.GONE);
            fenceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Installs the one Handler that receives sender replies for this screen and dispatches on
        // msg.what. Firewall, GPS and device record results all land here.
        sender.setHandler(new Handler() {
            // Holds the SHX007 config object from the latest type 22 record, so GPS results can
            // update its state in place. It is null until such a record arrives, which is why both
            // GPS cases check it.
            private SHX007Device_Config lastConfig;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 982752:
                        // Firewall failure: sets the switch to the opposite of what it shows,
                        // undoing the toggle that started the request. For example, the user turns
                        // it on, the request fails, and it goes back off.
                        if (fireWallSwitch.getSwitchStatus()) {
                            fireWallSwitch.setSwitchStatus(false);
                        } else {
                            fireWallSwitch.setSwitchStatus(true);
                        }
                        showStatus(false, "防火墙设置失败");
                        break;
                    case 982753:
                        showStatus(true, "防火墙设置成功");
                        break;
                    case 981664:
                        showStatus(false, "BDS设置失败");
                        // On failure the cached config is marked GPS off whatever it held before.
                        // The switch is then flipped back the same way as in the firewall case.
                        if (lastConfig != null) {
                            lastConfig.setGPSState(false);
                        }
                        if (gpsSwitch.getSwitchStatus()) {
                            gpsSwitch.setSwitchStatus(false);
                        } else {
                            gpsSwitch.setSwitchStatus(true);
                        }
                        break;
                    case 981665:
                        // On success the cached config is marked GPS on. The switch already shows
                        // the user's choice, so it is left as is.
                        if (lastConfig != null) {
                            lastConfig.setGPSState(true);
                        }
                        showStatus(true, "BDS设置成功");
                        break;
                    // Device record reply. msg.obj is cast to Device; a null record skips every
                    // view update below, but the progress is still dismissed.
                    case 657:
                        dismissProgress();
                        showStatus(true, null);
                        Device device = (Device) msg.obj;
                        if (device != null) {
                            deviceDesc.setText(device.getDescContet());
                            if (VellezaConfig.CurDeviceType == 22) {
                                String fangHuoQiang = device.getSHX007Device_Config().getFanghuoqiang();
                                // Type 22 counts "1" or "true" as on. Any other value, including
                                // null, turns the switch off, because equals on a literal never
                                // throws.
                                if ("1".equals(fangHuoQiang) || "true".equals(fangHuoQiang)) {
                                    fireWallSwitch.setSwitchStatus(true);
                                    showStatus(true, "防火墙状态开启");
                                } else {
                                    fireWallSwitch.setSwitchStatus(false);
                                    showStatus(true, "防火墙状态关闭");
                                }

                                // Cached so that later 981664/981665 replies can update the GPS
                                // state without reloading the record.
                                lastConfig = device.getSHX007Device_Config();
                                if (device.getSHX007Device_Config().getGPSState()) {
                                    gpsSwitch.setSwitchStatus(true);
                                    showStatus(true, "BDS状态开启");
                                } else {
                                    gpsSwitch.setSwitchStatus(false);
                                    showStatus(true, "BDS状态关闭");
                                }
                            } else if (VellezaConfig.CurDeviceType == 27) {
                                SHX520Device_Config shx520Device_config = device.getSHX520Device_Config();
                                // Type 27 accepts only "true". A missing config turns the switch
                                // off and leaves workMode unchanged.
                                fireWallSwitch.setSwitchStatus(shx520Device_config != null && "true".equals(shx520Device_config.getFanghuoqiang()));
                                if (shx520Device_config != null) {
                                    workMode = shx520Device_config.getWorkMode();
                                }
                            }
                        }
                        break;
                    // Any other code is treated as a failure and clears the progress indicator.
                    default:
                        dismissProgress();
                        showStatus(false, null);
                        break;
                }
            }
        });
    }

    /**
     * This only returns the "user" session entry as stored.
     */
    public R_Users getCurrentUser() {
        return (R_Users) getSessionData("user");
    }

    /**
     * Takes the clicked View and dispatches on its id; ids not listed fall to default and do
     * nothing. The three map entries open the same map activity and differ only in the "model"
     * extra (1, 2 or 3), with the target user added for teachers.
     */
    public void item_click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.electronicFence:
                //电子围栏
                intent = new Intent(this, GaoDeElectronicFenceListActivity.class);
                startActivity(intent);
                break;
            case R.id.trajectory_query:
                //轨迹查询
                intent = new Intent(this, GaodeMapActivity.class);
                if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
                    intent.putExtra("target", targetUser);
                }
                intent.putExtra("model", 1);
                startActivity(intent);
                break;
            case R.id.location_query:
                // Picks its request by device type. Types other than 22 and 27 send nothing and
                // show no toast.
                requestLocation();
                break;
            case R.id.flash_location:
                //闪位
                intent = new Intent(this, GaodeMapActivity.class);
                if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
                    intent.putExtra("target", targetUser);
                }
                intent.putExtra("model", 2);
                startActivity(intent);
                break;
            case R.id.cluster_location:
                //集群定位
                intent = new Intent(this, GaodeMapActivity.class);
                if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
                    intent.putExtra("target", targetUser);
                }
                intent.putExtra("model", 3);
                startActivity(intent);
                break;
            case R.id.deviceInfo:
                //设备描述
                intent = new Intent(this, BaseDeviceDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.listenerLayout:
                //监听号码
                intent = new Intent(this, ListenerNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.bindingLayout:
                //绑定号码
                intent = new Intent(this, DeviceBindingNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.interval:
                //设备间隔
                intent = new Intent(this, DeviceIntervalActivity.class);
                startActivity(intent);
                break;
            case R.id.voiceLayout:
                //语音指令
                intent = new Intent(this, DeviceVoiceCommandActivity.class);
                startActivity(intent);
                break;
            case R.id.voiceCommand: //查询
                // Posts only the serial number. A failure shows nothing, and a success shows the
                // server's text.
                apiClient.execute(MyApi.getDOI(MyApi.findDeviceId), new ApiAction() {
                    @Override
                    public Object request(DOG.DOI item) {
                        return sendRequest(item);
                    }

                    public String sendRequest(DOG.DOI item) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Serialnumber", currentUser.getSerialnumber());
                        return netHelper.postMap(item.getO(), params, String.class, context);
                    }

                    @Override
                    public void response(ReturnValue result) {
                        if (result.isSuccess) {
                            ToastUtil.show(context, result.result.toString());
                        }
                    }
                });
                break;
            case R.id.workModeLayout://工作方式
                if (VellezaConfig.CurDeviceType == 27) {
                    // The dialog and its RadioGroup are built once and reused, so modeGroup is
                    // non-null from here on.
                    if (workModeDialog == null) {
                        workModeDialog = new Dialog(activity, R.style.whiteFrameWindowStyle);
                        workModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        workModeDialog.setContentView(R.layout.alert);
                        workModeDialog.setCancelable(true);
                        workModeDialog.setCanceledOnTouchOutside(true);
                        ((TextView) workModeDialog.findViewById(R.id.alert_title)).setText("工作模式设置");
                        modeGroup = (RadioGroup) workModeDialog.findViewById(R.id.group_list);
                    }
                    // Detaches the listener before check(), so that selecting the current mode by
                    // code does not send a work mode request. The listener is attached again right
                    // after.
                    modeGroup.setOnCheckedChangeListener(null);
                    // -1 and 1 both select the first option. Any other value, such as the initial
                    // 0, leaves the group's previous selection in place.
                    if (workMode == 1 || workMode == -1) {
                        modeGroup.check(R.id.first);
                    } else if (workMode == 2) {
                        modeGroup.check(R.id.second);
                    }
                    modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Defaults to 1, so an id other than the two options also sends mode
                            // 1.
                            int mode = 1;
                            switch (checkedId) {
                                case R.id.first:
                                    mode = 1;
                                    break;
                                case R.id.second:
                                    mode = 2;
                                    break;
                            }
                            // The map is shared by request and response. On success, response
                            // clears it and refills it with the "SerialNumber" key for reload 41,
                            // so the map that was posted is overwritten.
                            final Map<String, Object> params = new HashMap<String, Object>();
                            params.put("Serialnumber", currentUser.getSerialnumber());
                            params.put("Mode", mode);
                            apiClient.execute(MyApi.getDOI(MyApi.setWorkModeId), new ApiAction() {
                                @Override
                                public Object request(DOG.DOI item) {
                                    return sendRequest(item);
                                }

                                public String sendRequest(DOG.DOI item) {
                                    return netHelper.postMap(item.getO(), params, String.class, activity);
                                }

                                @Override
                                public void response(ReturnValue result) {
                                    if (result.isSuccess) {
                                        ToastUtil.show(activity, result.result.toString());
                                        params.clear();
                                        params.put("SerialNumber", currentUser.getSerialnumber());
                                        sender.execute(41, params, true);
                                    }
                                }
                            });
                        }
                    });
                    // Shown on every click of the row, with the selection reset from the latest
                    // workMode.
                    workModeDialog.show();
                }
                break;
            default:
                break;
        }
    }

    // asks the device for a single location report
    private void requestLocation() {
        // Type 22 posts to a named Api endpoint with a role-dependent serial number. Type 27 posts
        // to a MyApi endpoint with currentUser's serial number.
        if (VellezaConfig.CurDeviceType == 22) {
            apiClient.execute(Api.getDOI(Api.generateApiId("SHX007RequestOneSingleLocationReport")), new ApiAction() {
                @Override
                public Object request(DOG.DOI item) {
                    return sendRequest(item);
                }

                public String sendRequest(DOG.DOI item) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Teachers ask for targetUser's location; others ask for the session user,
                    // read again through getCurrentUser.
                    if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
                        params.put("Serialnumber", targetUser.getSerialnumber());
                    } else {
                        params.put("Serialnumber", getCurrentUser().getSerialnumber());
                    }
                    return NetHelper.getInstance().postMap(item.getO(), params, String.class, ChildGuardianActivity.this);
                }

                @Override
                public void response(ReturnValue result) {
                    if (result.isSuccess) {
                        // Success and failure each show a string resource; the server's reply text
                        // is not shown.
                        Toast.makeText(getApplicationContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.operation_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (VellezaConfig.CurDeviceType == 27) {
            apiClient.execute(MyApi.getDOI(MyApi.singleAddressQueryId), new ApiAction() {
                @Override
                public Object request(DOG.DOI item) {
                    return sendRequest(item);
                }

                public String sendRequest(DOG.DOI item) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Serialnumber", currentUser.getSerialnumber());
                    return netHelper.postMap(item.getO(), params, String.class, context);
                }

                @Override
                public boolean isSuccessed(Object result) {
                    // Replaces the default success test: only a raw reply of exactly "0" counts.
                    // "1", or a null reply, gives the failure toast, since "0".equals(null) is
                    // false.
                    return isZeroResult((String) result);
                }

                public boolean isZeroResult(String result) {
                    return "0".equals(result);
                }

                @Override
                public void response(ReturnValue result) {
                    if (result.isSuccess) {
                        ToastUtil.show(context, "定位成功!");
                    } else {
                        ToastUtil.show(context, "定位失败!");
                    }
                }
            });
        }
    }

    //定位即时请求
    class RollCallAsyncTask extends AsyncTask<Void, Void, String> {
        ChildGuardianActivity activity;

        @Override
        protected String doInBackground(Void... params) {
            // doInBackground runs off the main thread, and onPostExecute shows the outcome on it,
            // as AsyncTask does.
            return doRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Chooses the serial number by role, as requestLocation does, but posts to the endpoint
         * name string directly rather than through an Api lookup.
         */
        protected String doRequest(Void... voids) {
            Map<String, Object> params = new HashMap<String, Object>();
            if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
                params.put("Serialnumber", activity.targetUser.getSerialnumber());
            } else {
                params.put("Serialnumber", activity.getCurrentUser().getSerialnumber());
            }
            return NetHelper.getInstance().postMap("SHX007RequestOneSingleLocationReport", params, String.class, activity);
        }

        protected void showResult(String result) {
            Toast.makeText(activity.getApplicationContext(), R.string.operation_success, Toast.LENGTH_SHORT).show();
        }

    }
}
