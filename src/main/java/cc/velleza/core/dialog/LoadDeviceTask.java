package cc.velleza.core.dialog;

import android.os.AsyncTask;

import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.SHX006;
import cc.velleza.core.entity.SSHX008_Config;
import cc.velleza.core.util.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the device detail in the background and puts its stored center number into numberEdit.
 */
class LoadDeviceTask extends AsyncTask<Void, Void, Device>
{
	final MainControlNumberDialog dialog;

	LoadDeviceTask(MainControlNumberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected Device doInBackground(Void... params)
	{
		return loadDevice(params);
	}

	protected Device loadDevice(Void... params)
	{
		Device device = null;
		// Without a serial number no request is made and the result is null.
		if (dialog.serialNumber != null)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("SerialNumber", this.dialog.serialNumber);
			device = ApiClient.invokeForObject("GetDeviceDetial", map, Device.class);			
		}
		return device;
	}

	@Override
	protected void onPostExecute(Device result)
	{
		showCenterNumber(result);
	}

	protected void showCenterNumber(Device device)
	{
		// A null device or config leaves the field as it was.
		if (device != null)
		{
			// Only "SHX008SetCenter" reads the SHX008 config. Every other command,
			// "TianQinSetCenterNo" included, reads the SHX006 config.
			if ("SHX008SetCenter".equals(dialog.command))
			{
				SSHX008_Config config = device.getSHX008_DeviceConfig();
				if (config != null)
				{
					dialog.numberEdit.setText(config.getCenterNum());
				}
			} else 
			{
				SHX006 config = device.getSHX006Device_Config();
				if (config != null)
				{
					dialog.numberEdit.setText(config.getCenterNum());
				}
			}
		}
	}
}
