/*
 * Carries one text-message request for the API caller. request builds and runs the call, and
 * response turns its return value into a toast on the sending activity. The message body goes
 * under a parameter name chosen from the API name in the catalog entry.
 */
package cc.velleza.core.activity.shoukuxing;

import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

class SendSmsAction extends ApiAction {
    final SendSmsClickListener listener;
    private final String serialNumber;
    private final String phoneNumber;
    private final String content;

    SendSmsAction(SendSmsClickListener listener, String serialNumber, String phoneNumber, String content) {
        this.listener = listener;
        this.serialNumber = serialNumber;
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    @Override
    public Object request(DOG.DOI catalog) {
        return callApi(catalog);
    }

    public String callApi(DOG.DOI catalog) {
        Map<String, String> params = new HashMap<>();
        String apiName = catalog.getO();
        params.put("Serialnumber", this.serialNumber);
        params.put("PhoneNum", this.phoneNumber);
        // SHX007SendSMS takes the text as Data and TianQinSendSMS as CommandStr. Any other API
        // name is sent only the serial and phone numbers.
        if ("SHX007SendSMS".equals(apiName)) {
            params.put("Data", this.content);
        } else if ("TianQinSendSMS".equals(apiName)) {
            params.put("CommandStr", this.content);
        }
        return ApiClient.call(apiName, params, String.class);
    }

    @Override
    public void response(ReturnValue rv) {
        if (rv.isSuccess) {
            // On success the result itself is shown as the toast text, so it must be a String.
            this.listener.activity.showToast((String) rv.result);
        } else {
            this.listener.activity.showToast(this.listener.activity.getLocalizedText(ResourceUtil.string(this.listener.activity.context, "opt_false")));
        }
    }
}
