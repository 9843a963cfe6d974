package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * Background task that sends the listen phone number typed into ListenDialog. It dismisses the
 * dialog on success; on failure the dialog stays open for another try.
 */
class SetTelNumberTask extends AsyncTask<Void, Void, String>
{
	final ListenDialog dialog;

	SetTelNumberTask(ListenDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		return sendRequest(params);
	}

	protected String sendRequest(Void... params)
	{
		// The params map belongs to the dialog and is reused, so it is cleared here to keep keys
		// from an earlier request out of this one.
		dialog.params.clear();
		if ("SHX007SetTelephoneNumberforWiretapping".equals(dialog.apiName))
		{
			dialog.params.put("Serialnumber", dialog.serialNumber);
			String number = dialog.valueEdit.getText().toString();
			dialog.params.put("TelNumber", number);
		}
		else if ("TianQinSetListen".equals(dialog.apiName))
		{
			dialog.params.put("Serialnumber", dialog.serialNumber);
			String number = dialog.valueEdit.getText().toString();
			dialog.params.put("PhoneNum", number);
		}
		// For any other apiName the map stays empty and the call is still made.
		return ApiClient.invoke(dialog.apiName, dialog.params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showResult(result);
	}
	
	protected void showResult(String result)
	{
		// A null or empty reply counts as failure.
		if (TextUtils.isEmpty(result))
		{
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
		}
		else
		{
			dialog.showToast(dialog.context.getResources().getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
		}
	}
}
