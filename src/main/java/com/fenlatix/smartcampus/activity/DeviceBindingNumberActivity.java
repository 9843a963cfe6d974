/*
 * Lets the user view and edit the phone numbers stored on the current device, with device types 22
 * and 27 each mapping their own configuration entity onto the same set of EditText fields.
 * findViews inflates the form, reshapes it for type 27 and reads the cached user, whose serial
 * number each request sends. onCreate fetches the device detail through ApiExecutor and copies
 * non-empty numbers into the fields. Saving builds a parameter map from the fields: type 22 sends
 * it through DeviceBusiness, whose result reaches the handler set in loadData, while type 27 posts
 * it through ApiExecutor and reports the result in its own response callback.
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

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.Api;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.entity.SHX520Device_Config;
import com.fenlatix.smartcampus.gaode.ToastUtil;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定号码.
 */
public class DeviceBindingNumberActivity extends TemplateActivity
{

    private LayoutInflater inflater;
    private LinearLayout contentView;
    private Button bindBackButton;
    private Button saveButton;
    /**
     * The same fields serve both device types, and which configuration value each one holds
     * depends on CurDeviceType, as mapped in the response callback and in the save branches.
     */
    EditText sosNoEdit, key1NoEdit, key2NoEdit, listenNoEdit, key3NoEdit;
    DeviceBusiness deviceApiRequester;
    R_Users user;

    /**
     * Only the config matching the current device type is assigned, and only after a successful
     * detail response.
     */
    SHX007Device_Config config007;
    SHX520Device_Config config520;

    protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

    //API管理类。
    ApiExecutor apiClient = ApiExecutor.create(context);

    /**
     * 启动Activity时
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // showProgress here pairs with dismissProgress at the start of response, so the indicator
        // closes on both success and failure.
        super.onCreate(savedInstanceState);

        //请求设备信息
        showProgress(null);
        // The request body reads user, which is assigned in findViews.
        apiClient.execute(Api.getDOI(Api.GetDeviceDetial), new ApiAction()
        {
            @Override
            public Device request(DOG.DOI doi)
            {
                // response casts ret.result to Device, which matches the Device.class reply type
                // posted in requestDeviceDetail.
                return requestDeviceDetail(doi);
            }

            /**
             *
             * @param doi 请求项
             * @return 返回值
             */
            public Device requestDeviceDetail(DOG.DOI doi)
            {
                //Api参数
                Map<String, Object> params = new HashMap<String, Object>();
                // The key here is spelled SerialNumber, while both save requests use Serialnumber.
                params.put("SerialNumber", user.getSerialnumber());

                //POST请求和返回值转实体
                return NetHelper.getInstance().postMap("GetDeviceDetial", params, Device.class, activity);
            }

            /**
             * 获取服务器数据后显示到界面上。根据不同的设备,使用不同的实体
             *
             * @param ret
             */
            @Override
            public void response(ReturnValue ret)
            {
                dismissProgress();
                // showResult runs for both outcomes, but the fields are filled only on success.
                showResult(ret.isSuccess, null);

                if (ret.isSuccess)
                {
                    // Type 22 reads SHX007Device_Config and type 27 reads SHX520Device_Config. Any
                    // other type, or a null config, leaves the fields untouched.
                    Device device = (Device) ret.result;
                    //初始化所有列表项
                    if (VellezaConfig.CurDeviceType == 22)
                    {
                       config007 = device.getSHX007Device_Config();

                        // Empty or null numbers are skipped, so those fields keep the text from
                        // the layout instead of being blanked.
                        if (config007 != null)
                        {
                            //号码非空时才显示
                            if (!TextUtils.isEmpty(config007.getKeySOSCallNo()))
                            {
                                sosNoEdit.setText(config007.getKeySOSCallNo());
                            }
                            if (!TextUtils.isEmpty(config007.getKey1CallNo()))
                            {
                                key1NoEdit.setText(config007.getKey1CallNo());
                            }
                            if (!TextUtils.isEmpty(config007.getKey2CallNo()))
                            {
                                key2NoEdit.setText(config007.getKey2CallNo());
                            }

                            if (!TextUtils.isEmpty(config007.getListenNum()))
                            {
                                listenNoEdit.setText(config007.getListenNum());
                            }

                            if (!TextUtils.isEmpty(config007.getKey3CallNo()))
                            {
                                key3NoEdit.setText(config007.getKey3CallNo());
                            }
                        }

                    }
                    else if (VellezaConfig.CurDeviceType == 27)
                    {
                        // For type 27, ButtonNo1, ButtonNo2, SOSNo and ListenNo go into sosNoEdit,
                        // key1NoEdit, key2NoEdit and key3NoEdit. The save branch sends these same
                        // fields back under the same names, and listenNoEdit is not filled for
                        // this type.
                        config520 = device.getSHX520Device_Config();
                        if (config520 != null)
                        {
                            //号码非空时才显示
                            if (!TextUtils.isEmpty(config520.getButtonNo1()))
                            {
                                sosNoEdit.setText(config520.getButtonNo1());
                            }
                            if (!TextUtils.isEmpty(config520.getButtonNo2()))
                            {
                                key1NoEdit.setText(config520.getButtonNo2());
                            }
                            if (!TextUtils.isEmpty(config520.getSOSNo()))
                            {
                                key2NoEdit.setText(config520.getSOSNo());
                            }

                            if (!TextUtils.isEmpty(config520.getListenNo()))
                            {
                                key3NoEdit.setText(config520.getListenNo());
                            }


                        }
                    }
                }
            }
        });

    }

    /**
     * 取得缓存中的当前用户
     * @return
     */
    public R_Users getCurrentUser()
    {
        //取得缓存里面的值
        return (R_Users) getCacheValue("user");
    }



    @Override
    protected void findViews()
    {
        super.findViews();

        inflater = LayoutInflater.from(this);
        // The form is inflated and added to bodyContent, and all later lookups search inside
        // contentView.
        contentView = (LinearLayout) inflater.inflate(com.fenlatix.smartcampus.R.layout.activity_binding_number, null);
        this.bodyContent.addView(contentView);

        sosNoEdit = (EditText) contentView.findViewById(com.fenlatix.smartcampus.R.id.sosNoEdit);
        bindBackButton = (Button) contentView.findViewById(com.fenlatix.smartcampus.R.id.bindback);
        saveButton = (Button) contentView.findViewById(com.fenlatix.smartcampus.R.id.bindSave);

        key1NoEdit = (EditText) contentView.findViewById(com.fenlatix.smartcampus.R.id.key1NoEdit);
        key2NoEdit = (EditText) contentView.findViewById(com.fenlatix.smartcampus.R.id.key2NoEdit);
        key3NoEdit = (EditText) contentView.findViewById(com.fenlatix.smartcampus.R.id.key3NoEdit);
        listenNoEdit = (EditText) contentView.findViewById(com.fenlatix.smartcampus.R.id.listenNoEdit);
        titleView.setText("绑定号码");


        //设备类型为27时，控件按钮不同
        if (VellezaConfig.CurDeviceType == 27)
        {
            // For type 27 the key3 and listen rows are hidden and the dad, mom and sos rows are
            // relabelled. The casts require each row's first child to be a TextView.
            LinearLayout layoutDad = (LinearLayout) contentView.findViewById(com.fenlatix.smartcampus.R.id.layoutDad);
            LinearLayout layoutMom = (LinearLayout) contentView.findViewById(com.fenlatix.smartcampus.R.id.layoutMom);
            LinearLayout layoutSos = (LinearLayout) contentView.findViewById(com.fenlatix.smartcampus.R.id.layoutSos);
            LinearLayout layoutKey3 = (LinearLayout) contentView.findViewById(com.fenlatix.smartcampus.R.id.layoutKey3);
            LinearLayout layoutListen = (LinearLayout) contentView.findViewById(com.fenlatix.smartcampus.R.id.layoutListen);

            layoutKey3.setVisibility(View.GONE);
            layoutListen.setVisibility(View.GONE);


            TextView dadLabel = (TextView) layoutDad.getChildAt(0);
            dadLabel.setText("爸爸");

            TextView momLabel = (TextView) layoutMom.getChildAt(0);
            momLabel.setText("妈妈");

            TextView sosLabel = (TextView) layoutSos.getChildAt(0);
            sosLabel.setText("SOS");

        }

        deviceApiRequester = DeviceBusiness.getInstance(this);
        // user is read from the cache under the key user. The detail request and both save
        // branches read its serial number, so it must be set before any of them run.
        user = this.getCurrentUser(); //获得当前登录用户实体

    }

    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        bindBackButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    /**
     * As a field initializer, clickListener exists from construction onward, so it is already
     * non-null when bindListeners attaches it to both buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case com.fenlatix.smartcampus.R.id.bindback://返回
                    DeviceBindingNumberActivity.this.finishIfDuplicate();
                    break;

                case com.fenlatix.smartcampus.R.id.bindSave://绑定号码保存
                    // params is final because the type 27 ApiAction captures it in sendSettings.
                    final Map<String, Object> params = new HashMap<String, Object>();
                    // Type 22 sends the five fields under KeySOSSMSNo, Key1SMSNo, Key2SMSNo,
                    // Listen and Key3SMSNo. The result of request 15 arrives through the handler
                    // installed in loadData.
                    if (VellezaConfig.CurDeviceType == 22)
                    {
                        params.put("Serialnumber", user.getSerialnumber());
                        params.put("KeySOSSMSNo", sosNoEdit.getText().toString());
                        params.put("Key1SMSNo", key1NoEdit.getText().toString());
                        params.put("Key2SMSNo", key2NoEdit.getText().toString());
                        params.put("Listen", listenNoEdit.getText().toString());
                        params.put("Key3SMSNo", key3NoEdit.getText().toString());

                         deviceApiRequester.execute(15, params, true);


                    } else if (VellezaConfig.CurDeviceType == 27)
                    {
                        // Type 27 sends four fields. Any other device type sends nothing and gives
                        // no feedback.
                        params.put("Serialnumber", user.getSerialnumber());
                        params.put("ButtonNo1", sosNoEdit.getText().toString());
                        params.put("ButtonNo2", key1NoEdit.getText().toString());
                        params.put("SOSNo", key2NoEdit.getText().toString());
                        params.put("ListenNo", key3NoEdit.getText().toString());

                        ApiAction action = new ApiAction()
                        {
                            /***
                             * 发送到设置到服务器
                             * @param doi 请求项
                             * @return 返回值
                             */
                            @Override
                            public String request(DOG.DOI doi)
                            {
                                // sendSettings posts params with String.class as the reply type,
                                // so on success ret.result is shown as text.
                                return sendSettings(doi);
                            }

                            /**
                             * 根据设备发送设置到服务器
                             * @param doi
                             * @return
                             */
                            public String sendSettings(DOG.DOI doi)
                            {
                                //POST请求Api
                                return netHelper.postMap(doi.getO(), params, String.class, context);

                            }

                            /**
                             * 服务器保存成功并返回信息给应用程序。
                             * @param ret
                             */
                            @Override
                            public void response(ReturnValue ret)
                            {
                                // Success shows the server's reply as a toast, and failure calls
                                // showResult with a fixed message. No progress indicator is shown
                                // or dismissed on this path.
                                if (ret.isSuccess)
                                {
                                    ToastUtil.show(context, ret.result.toString());
                                }
                                else
                                {
                                    activity.showResult(false, "设置失败!");
                                }
                            }
                        };
                        // This save bypasses deviceApiRequester, so the handler installed in
                        // loadData never receives its result.
                        apiClient.execute(MyApi.getDOI(MyApi.setManyPhoneConfigId), action);
                    }
                    break;
            }
        }

    };


    /**
     * 设置接收绑定号码保存结果的消息处理器。
     */
    @Override
    protected void loadData()
    {
        // After the base class's loadData, the handler for type 22 save results is installed on
        // deviceApiRequester.
        super.loadData();

        deviceApiRequester.setHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Only 241 counts as success. 240 and any other code produce the same failure
                // message.
                switch (msg.what)
                {
                    case 241:
                        activity.showResult(true, "设置成功");
                        break;
                    case 240:
                        activity.showResult(false, "设置失败!");
                        break;
                    default:
                        activity.showResult(false, "设置失败!");
                        break;
                }
            }
        });

    }

}
