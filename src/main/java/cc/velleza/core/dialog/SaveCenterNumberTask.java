package cc.velleza.core.dialog;

import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

/**
 * Sends the edited center number in the background. A null or empty reply counts as failure.
 */
class SaveCenterNumberTask extends AsyncTask<Void, Void, String>
{
	final MainControlNumberDialog dialog;

	SaveCenterNumberTask(MainControlNumberDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		return sendCenterNumber(params);
	}

	protected String sendCenterNumber(Void... params)
	{
		// The shared map is cleared so values from an earlier save are not sent again.
		dialog.params.clear();
		if ("SHX008SetCenter".equals(dialog.command))
		{
			dialog.params.put("CenterNum", dialog.numberEdit.getText().toString());
			dialog.params.put("Serialnumber", dialog.serialNumber);
		}
		else if ("TianQinSetCenterNo".equals(dialog.command))
		{
			dialog.params.put("PhoneNum", dialog.numberEdit.getText().toString());
			dialog.params.put("Serialnumber", dialog.serialNumber);
		}
		// For an unknown command the map is empty but the call is still made.
		return ApiClient.invoke(dialog.command, dialog.params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showResult(result);
	}

	protected void showResult(String result)
	{
		// On failure the dialog stays open so the user can retry. Only success closes it.
		if (TextUtils.isEmpty(result))
		{
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_false")));
		}
		else
		{
			dialog.showToast(dialog.context.getString(ResourceUtil.getStringId(dialog.context, "opt_success")));
			dialog.dismiss();
		}
	}
}
