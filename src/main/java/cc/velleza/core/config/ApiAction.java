/*
 * Turns device commands into app actions. Each private handler takes a Context and a parameter
 * map, usually with the command's DOG.DOI under "action". A non-empty handler opens a screen,
 * opens a settings dialog with the command name doi.getO() and the "Serialnumber" entry, sends the
 * command through ApiExecutor, or forwards the same map to another handler. ApiAction is also the
 * callback type given to ApiExecutor.execute: anonymous subclasses override request to call
 * CoreNetHelper.invoke with the command name and the map, may tighten isSuccessed, and report
 * through toasts in response. Handlers that send directly change the caller's map, removing
 * "action" and "switchView" before the request is built.
 */
package cc.velleza.core.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fenlatix.smartcampus.activity.AlarmClockActivity;
import com.fenlatix.smartcampus.activity.GaoDeElectronicFenceListActivity;
import com.fenlatix.smartcampus.activity.GaodeMapActivity;
import com.fenlatix.smartcampus.activity.SceneModeActivity;

import cc.velleza.core.activity.cloudhealth.ActivityCardiogram;
import cc.velleza.core.activity.cloudhealth.ActivityCardiogramMoreInfo;
import cc.velleza.core.activity.cloudhealth.ActivityElectrocarDiogram;
import cc.velleza.core.activity.cloudhealth.ActivityPassometer;
import cc.velleza.core.activity.cloudhealth.ActivityPassometerTwo;
import cc.velleza.core.activity.cloudhealth.ActivityPressure;
import cc.velleza.core.activity.shoukuxing.ActivityAmapNavigationInput;
import cc.velleza.core.activity.shoukuxing.ActivityDriverRecord;
import cc.velleza.core.activity.shoukuxing.ActivityOBDCheck;
import cc.velleza.core.activity.shoukuxing.ActivityOBDData;
import cc.velleza.core.activity.shoukuxing.ActivityOBDMilList;
import cc.velleza.core.activity.shoukuxing.ActivitySafeSetting;
import cc.velleza.core.activity.shoukuxing.AlarmlistActivity;
import cc.velleza.core.activity.shoukuxing.BaseDeviceDetailActivity;
import cc.velleza.core.activity.shoukuxing.DeviceDetailCarTypeSetting;
import cc.velleza.core.activity.shoukuxing.DeviceDetailSendSMSActivity;
import cc.velleza.core.activity.shoukuxing.DeviceDetailSendVoiceCommandActivity;
import cc.velleza.core.activity.shoukuxing.EDogMainActivity;
import cc.velleza.core.activity.shoukuxing.LocationDeviceDetailActivity;
import cc.velleza.core.activity.shoukuxing.SHX913SHX913ODBActivity;
import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.dialog.AlarmMoveDialog;
import cc.velleza.core.dialog.BatchSosNumberDialog;
import cc.velleza.core.dialog.IntervalDialog;
import cc.velleza.core.dialog.ListenDialog;
import cc.velleza.core.dialog.MainControlNumberDialog;
import cc.velleza.core.dialog.OilControlDialog;
import cc.velleza.core.dialog.OverSpeedDialog;
import cc.velleza.core.dialog.RadarDialog;
import cc.velleza.core.dialog.SensorSettingDialog;
import cc.velleza.core.dialog.SosAuthorizeNumberDialog;
import cc.velleza.core.dialog.SosSettingDialog;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;
import cc.velleza.core.util.CoreNetHelper;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback base with three hooks: request builds a result of type T from a DOI, isSuccessed judges
 * that result, and response receives a ReturnValue. With nothing overridden, request gives null
 * and isSuccessed(null) is false, so a plain instance never produces an accepted result.
 */
public class ApiAction<T> {

	/**
	 * Package-private, so code in this package can read or replace it. Every request override
	 * below reaches it through ApiAction.this.
	 */
	CoreNetHelper netHelper;

	public ApiAction() {
		// Every instance takes the shared CoreNetHelper. The anonymous subclasses below still call
		// through ApiAction.this.netHelper, the outer instance's copy.
		this.netHelper = CoreNetHelper.getInstance();
	}

	/**
	 * Default produces no result; every subclass in this class overrides it.
	 */
	public T request(DOG.DOI doi) {
		return null;
	}

	/**
	 * Null always fails. The overrides below add their own test after this one with &&, so a null
	 * reply never reaches their trim() or Boolean unboxing.
	 */
	public boolean isSuccessed(T result) {
		return result != null;
	}

	/**
	 * Default ignores the outcome; subclasses use it for toasts and for putting a switch back.
	 */
	public void response(ReturnValue value) {
	}

	/**
	 * 位址信息
	 */
	private void AddressInfo(Context context, Map<String, Object> map) {

	}

	/**
	 * "GPSInfo": "GPS信息",
	 */
	private void GPSInfo(Context context, Map<String, Object> map) {
		// The map is never read and the intent has no extras, so the screen gets no device data
		// from this call.
		Intent intent = new Intent(context, LocationDeviceDetailActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void DeviceInfo(Context context, Map<String, Object> map) {
		// Same pattern: the map is ignored and the intent has no extras.
		Intent intent = new Intent(context, BaseDeviceDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 监控
	 */
	@SuppressWarnings("unused")
	private void GPSMon(Context context, Map<String, Object> map) {
		// GPSMon, GPSOnline and GPSTrack all open this same map screen with an empty intent, so
		// the screen cannot tell which of the three commands opened it.
		Intent intent = new Intent(context, GaodeMapActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 定位追车
	 */
	@SuppressWarnings("unused")
	private void GPSOnline(Context context, Map<String, Object> map) {
		Intent intent = new Intent(context, GaodeMapActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void GPSTrack(Context context, Map<String, Object> map) {
		Intent intent = new Intent(context, GaodeMapActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void SheFang(Context context, Map<String, Object> map) {

		// Sends the command at once, with no confirmation; every map entry left after the removal
		// below becomes a request parameter.
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		// Keeps the DOI object out of the parameters given to invoke. It also empties the caller's
		// map of "action", so that map cannot be handed to another handler that reads it.
		map.remove("action");
		apiExecutor.execute(doi, new ApiAction<String>() {

			@Override
			public String request(DOG.DOI doi) {
				// Uses the DOI passed to request, which shadows the outer doi, together with the
				// already trimmed map.
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, String.class);
			}

			@Override
			public void response(ReturnValue value) {
				// Only success is reported; a failed request shows nothing, unlike
				// SHX007RequestOneSingleLocationReport.
				if (value.isSuccess) {
					Toast.makeText(context, ResourceUtil.getString(context, "opt_success"), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@SuppressWarnings("unused")
	private void CheFang(Context context, Map<String, Object> map) {
		// Alias: sends exactly as SheFang does. The command name inside the DOI is the only
		// difference between the two.
		this.SheFang(context, map);
	}

	/**
	 * 电子围栏
	 */

	@SuppressWarnings("unused")
	private void SearchDevice_Geography(Context context,
			Map<String, Object> map) {
		Intent intent = new Intent(context,
				GaoDeElectronicFenceListActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void Navigation(Context context, Map<String, Object> map) {
		Intent intent = new Intent(context, ActivityAmapNavigationInput.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void DeviceAlarm(Context context, Map<String, Object> map) {
		Intent intent = new Intent(context, AlarmlistActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 发短信
	 */

	@SuppressWarnings("unused")
	private void TianQinSendSMS(Context context, Map<String, Object> map) {
		// Alias: opens the SMS screen with this DOI attached.
		this.SHX007SendSMS(context, map);
	}

	/**
	 * 打电话
	 */
	@SuppressWarnings("unused")
	private void TianQinCall(Context context, Map<String, Object> map) {
		// Alias: sends the DOI's command immediately through the single-location path, with no
		// dialog.
		this.SHX007RequestOneSingleLocationReport(context, map);
	}

	/**
	 * 上传间隔设置
	 */

	@SuppressWarnings("unused")
	private void TianqinSetinterval(Context context, Map<String, Object> map) {

		// Requires "action" in the map; doi.getO() is read without a null check. The dialog gets
		// the command name and serial number and does its own sending.
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");

		IntervalDialog dialog = new IntervalDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(),
				Serialnumber);
		dialog.show();
	}

	/**
	 * 中心设置
	 */

	@SuppressWarnings("unused")
	private void TianQinSetCenterNo(Context context, Map<String, Object> map) {

		// Also reached from SHX008SetCenter, so both command names open this dialog, each passing
		// its own doi.getO().
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");

		MainControlNumberDialog dialog = new MainControlNumberDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(),
				Serialnumber);
		dialog.show();

	}

	/**
	 * 设置监听
	 */
	@SuppressWarnings("unused")
	private void TianQinSetListen(Context context, Map<String, Object> map) {
		// Also reached from SHX007SetTelephoneNumberforWiretapping.
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");
		ListenDialog listenDialog = new ListenDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(),
				Serialnumber);
		listenDialog.show();
	}

	/**
	 * 立即定位
	 */
	@SuppressWarnings("unused")
	private void SHX008GetCurLocation(Context context, Map<String, Object> map) {

		// Adds the GPS_Password field of the app's VellezaConfig class to the parameters as
		// "Password".
		map.put(
				"Password",
				VellezaCoreConfig.getFieldValue(
						VellezaCoreConfig.getVellezaConfigClassName(),
						"GPS_Password"));

		// The location request sends the map with Password included; only "action" is removed
		// there.
		SHX007RequestOneSingleLocationReport(context, map);
	}

	@SuppressWarnings("unused")
	private void SHX008ElectricClose(Context context, Map<String, Object> map) {
		// Alias: opening and closing both use the oil-control dialog, told apart only by the
		// doi.getO() each passes.
		this.SHX008ElectricOpen(context, map);
	}

	/**
	 * 断油电
	 */
	@SuppressWarnings("unused")
	private void SHX008ElectricOpen(Context context, Map<String, Object> map) {
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");
		OilControlDialog dialog = new OilControlDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(),
				Serialnumber);
		dialog.show();
	}

	/**
	 * 手动定位
	 */
	@SuppressWarnings("unused")
	private void SHX008ActivityGPS(Context context, Map<String, Object> map) {

		// Same steps as SHX008GetCurLocation; only the command inside the DOI differs.
		map.put(
				"Password",
				VellezaCoreConfig.getFieldValue(
						VellezaCoreConfig.getVellezaConfigClassName(),
						"GPS_Password"));

		SHX007RequestOneSingleLocationReport(context, map);
	}

	/**
	 * 设置中心号
	 */
	@SuppressWarnings("unused")
	private void SHX008SetCenter(Context context, Map<String, Object> map) {
		this.TianQinSetCenterNo(context, map);
	}

	/**
	 * 设置SOS号码
	 */
	@SuppressWarnings("unused")
	private void SHX008SetPhoneNumber(Context context, Map<String, Object> map) {
		// This dialog gets neither the command name nor the serial number from the map.
		SosSettingDialog sosSettingDialog = new SosSettingDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"));
		sosSettingDialog.show();
	}

	@SuppressWarnings("unused")
	private void SHX008Reset(Context context, Map<String, Object> map) {
		// Sends through the confirmation dialog. SHX606UpdateData picks the restart prompt by
		// matching "SHX008Reset".
		this.SHX606UpdateData(context, map);
	}

	/**
	 * 远程开关GPS
	 */
	@SuppressWarnings("unused")
	private void SHX007SetGPSOpen(Context context, Map<String, Object> map) {
		// Read before removal so the callback can still reach the widget after the map has been
		// trimmed.
		final SwitchView view = (SwitchView) map.get("switchView");

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		// Only these two entries are removed; "IsOpen", "Serialnumber" and any others stay and are
		// sent as parameters.
		map.remove("switchView");
		map.remove("action");
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		apiExecutor.execute(doi, new ApiAction<String>() {
			@Override
			public String request(DOG.DOI doi) {
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, String.class);
			}

			@Override
			public boolean isSuccessed(String result) {
				// Success needs a non-null reply whose trimmed text equals the fixed
				// queued-command reply; any other reply counts as failure.
				return super.isSuccessed(result)
						&& result.trim().equals("命令已经加入队列");
			}

			@Override
			public void response(ReturnValue value) {
				// Starts from the opposite of what the switch shows now. A successful send
				// replaces this with the requested state.
				boolean status = view.getSwitchStatus() ? false : true;
				// The map must hold "IsOpen" as a Boolean; the cast and unboxing fail without it.
				boolean isOpen = (Boolean) map.get("IsOpen");
				if (value.isSuccess)
					status = isOpen;

				if (status) {
					Toast.makeText(context, "GPS状态打开!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "GPS状态关闭!", Toast.LENGTH_SHORT)
							.show();
				}
				// Example: the switch shows on and IsOpen is true. On failure, status stays false,
				// the closed toast shows, and the switch is set back to off. On success, status is
				// true, the open toast shows, and the switch is left as it is.
				if (!value.isSuccess) {
					view.setSwitchStatus(status);
					view.invalidate();
				}

			}
		});

	}

	/**
	 * 震动报警
	 */

	@SuppressWarnings("unused")
	private void SHX007SetDeviceVibrate(Context context, Map<String, Object> map) {

	}

	/**
	 * 震动设置等级
	 */
	@SuppressWarnings("unused")
	private void SHX007SetVibrateValue(Context context, Map<String, Object> map) {
		// Requires "action"; the dialog gets the command name and serial number.
		final String Serialnumber = (String) map.get("Serialnumber");

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		SensorSettingDialog dialog = new SensorSettingDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(),
				Serialnumber);
		dialog.show();

	}

	/**
	 * 定位间隔
	 */

	@SuppressWarnings("unused")
	private void SHX007SetTCITYEASYIntervalforContinuousTracking(
			Context context, Map<String, Object> map) {
		// Alias: the continuous-tracking interval uses the same interval dialog.
		this.TianqinSetinterval(context, map);
	}

	/**
	 * 语音监听
	 */

	@SuppressWarnings("unused")
	private void SHX007SendSoundCommand(Context context, Map<String, Object> map) {
		// The map is ignored; the voice-command screen gets no extras.
		Intent intent = new Intent(context,
				DeviceDetailSendVoiceCommandActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 超速报警
	 */
	@SuppressWarnings("unused")
	private void SHX007ConfigOverSpeedAlarm(Context context,
			Map<String, Object> map) {
		// Only the serial number reaches this dialog; the DOI is not read.
		String Serialnumber = (String) map.get("Serialnumber");
		OverSpeedDialog speedDialog = new OverSpeedDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), Serialnumber);
		speedDialog.show();
	}

	/**
	 * 移动报警
	 */
	@SuppressWarnings("unused")
	private void SHX007SetMovementAler(Context context,
			Map<String, Object> map) {
		// As with the over-speed dialog, only the serial number is passed.
		String Serialnumber = (String) map.get("Serialnumber");
		AlarmMoveDialog alarmMoveDialog = new AlarmMoveDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), Serialnumber);
		alarmMoveDialog.show();

	}

	/**
	 * 静止不动区域超速设置
	 */
	@SuppressWarnings("unused")
	private void SHX007SetTCITYEASYZone(Context context, Map<String, Object> map) {

	}

	/**
	 * 字符串发送
	 */

	@SuppressWarnings("unused")
	private void SHX007SendSMS(Context context, Map<String, Object> map) {

		DOG.DOI doi = (DOG.DOI) map.get("action");
		Intent intent = new Intent(context, DeviceDetailSendSMSActivity.class);
		// The whole DOI goes into the intent under "action". Because putExtra accepts it, DOG.DOI
		// must be Serializable or Parcelable.
		intent.putExtra("action", doi);
		context.startActivity(intent);

	}

	@SuppressWarnings("unused")
	private void SHX007RequestOneSingleLocationReport(Context context,
			Map<String, Object> map) {

		// Shared send-and-report path for TianQinCall, SHX008GetCurLocation and SHX008ActivityGPS.
		// It removes only "action", so any Password added by a caller is sent.
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		map.remove("action");
		apiExecutor.execute(doi, new ApiAction<String>() {

			@Override
			public String request(DOG.DOI doi) {
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, String.class);
			}

			@Override
			public void response(ReturnValue value) {
				// Unlike SheFang, both outcomes get a toast from string resources.
				if (value.isSuccess) {
					Toast.makeText(context, ResourceUtil.getString(context, "opt_success"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, ResourceUtil.getString(context, "opt_false"), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 防火墙
	 */
	@SuppressWarnings("unused")
	private void FireWall(Context context, Map<String, Object> map) {
		// Same switch-revert pattern as SHX007SetGPSOpen, but the reply is a Boolean and the
		// requested state is read from "type".
		final SwitchView view = (SwitchView) map.get("switchView");

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		map.remove("switchView");
		map.remove("action");
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		apiExecutor.execute(doi, new ApiAction<Boolean>() {

			@Override
			public Boolean request(DOG.DOI doi) {
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, Boolean.class);
			}

			@Override
			public boolean isSuccessed(Boolean result) {
				// Success only when the reply is Boolean true; a null reply stops at the super
				// check before unboxing.
				return super.isSuccessed(result) && result;
			}

			@Override
			public void response(ReturnValue value) {

				boolean status = view.getSwitchStatus() ? false : true;
				// The map must hold "type" as a Boolean, or the cast and unboxing fail.
				boolean type = (Boolean) map.get("type");

				if (value.isSuccess)
					status = type;

				if (status) {
					Toast.makeText(context, "防火墙状态打开!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "防火墙状态关闭!", Toast.LENGTH_SHORT)
							.show();
				}
				if (!value.isSuccess) {
					view.setSwitchStatus(status);
					view.invalidate();
				}
			}
		});
	}

	/**
	 * 设置监听电话号码
	 */

	@SuppressWarnings("unused")
	private void SHX007SetTelephoneNumberforWiretapping(Context context,
			Map<String, Object> map) {
		// Alias: opens the listen-number dialog.
		this.TianQinSetListen(context, map);
	}

	/**
	 * 设置授权电话1
	 */
	@SuppressWarnings("unused")
	private void SHX007SetAuthorizedPhoneNumber1(Context context,
			Map<String, Object> map) {

		// Requires "action"; the dialog gets the command name, so numbers 1 and 2 share it and are
		// told apart only by doi.getO().
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");
		SosAuthorizeNumberDialog sosAuthorizeNumberDialog = new SosAuthorizeNumberDialog(
				context, ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(), Serialnumber);

		sosAuthorizeNumberDialog.show();

	}

	/**
	 * 设置授权电话2
	 */
	@SuppressWarnings("unused")
	private void SHX007SetAuthorizedPhoneNumber2(Context context,
			Map<String, Object> map) {
		// Alias: number 2 reuses the dialog and passes its own command name.
		this.SHX007SetAuthorizedPhoneNumber1(context, map);
	}

	/**
	 * 集中设置SOS号码组1
	 */
	@SuppressWarnings("unused")
	private void SHX007BatchSetSOSNum1(Context context, Map<String, Object> map) {

		// Groups 1 to 3 all reach this dialog, told apart only by doi.getO().
		String Serialnumber = (String) map.get("Serialnumber");
		DOG.DOI doi = (DOG.DOI) map.get("action");
		BatchSosNumberDialog batchSosNumberDialog = new BatchSosNumberDialog(
				context, ResourceUtil.getStyleId(context, "MyDialog"), doi.getO(), Serialnumber);

		batchSosNumberDialog.show();

	}

	/**
	 * 集中设置SOS号码组2
	 */
	@SuppressWarnings("unused")
	private void SHX007BatchSetSOSNum2(Context context, Map<String, Object> map) {
		this.SHX007BatchSetSOSNum1(context, map);
	}

	/**
	 * 集中设置SOS号码组3
	 */
	@SuppressWarnings("unused")
	private void SHX007BatchSetSOSNum3(Context context, Map<String, Object> map) {
		this.SHX007BatchSetSOSNum1(context, map);
	}

	/**
	 * 更新数据
	 */

	@SuppressWarnings("unused")
	private void SHX606UpdateData(Context context, Map<String, Object> map) {

		// Created before the dialog so the confirm listener can capture it.
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		final DOG.DOI doi = (DOG.DOI) map.get("action");

		// The serial number is captured now. The request built on confirmation sends only this
		// value, so "action" is never removed from the map here.
		final String serialNumber = (String) map.get("Serialnumber");

		String msg = "确定更新数据吗?";

		// The prompt is chosen by command name. For example, doi.getO() equal to
		// "SHX009Resetdometer" gives the step-counter reset prompt. Any name not listed keeps the
		// generic update prompt.
		if ("SHX606SendLuKuang".equals(doi.getO())) { // 查询路况
			msg = "确定发送路况信息吗?";
		} else if ("SHX606SendBalance".equals(doi.getO())) { // 查询话费
			msg = "确定发送话费信息吗？";
		} else if ("SHX008Reset".equals(doi.getO())) { // 重启设备
			msg = "确定重启设备吗？";
		} else if ("SHX009Resetdometer".equals(doi.getO())) { // 重置计步器
			msg = "确定重置计步器吗？";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		/* 设置提示讯息 */
		builder.setMessage(msg);

		/* 设置Title的内容 */
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {

						// Nothing is sent until the user confirms; cancel only closes the dialog.
						apiExecutor.execute(doi, new ApiAction<String>() {

							@Override
							public String request(DOG.DOI doi) {
								// A fresh map, so any other entries the caller put in (such as
								// IsOpen) are not sent.
								Map<String, Object> parameters = new HashMap<>();
								parameters.put("Serialnumber",
										serialNumber);
								return ApiAction.this.netHelper.invoke(doi.getO(), parameters,
										String.class);
							}

							@Override
							public void response(ReturnValue value) {
								// Shows the reply text as it is; the result must be a String for
								// this cast, on success or failure alike.
								Toast.makeText(context, (String) value.result,
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * 查询路况
	 */
	@SuppressWarnings("unused")
	private void SHX606SendLuKuang(Context context, Map<String, Object> map) {
		// Alias: sends after confirmation, with the road-condition prompt chosen by command name.
		this.SHX606UpdateData(context, map);
	}

	/**
	 * 电子围栏
	 */
	@SuppressWarnings("unused")
	private void SHX007SettingRadaValue(Context context, Map<String, Object> map) {

	}

	/**
	 * 出区域报警
	 */
	@SuppressWarnings("unused")
	private void SHX007SettingLeaveRadaValue(Context context,
			Map<String, Object> map) {
	}

	/**
	 * 查询话费
	 */
	@SuppressWarnings("unused")
	private void SHX606SendBalance(Context context, Map<String, Object> map) {
		// Alias: sends after confirmation, with the balance prompt chosen by command name.
		this.SHX606UpdateData(context, map);
	}

	@SuppressWarnings("unused")
	private void SHX606Rada(Context context, Map<String, Object> map) {

		// Only the serial number reaches the radar dialog.
		String Serialnumber = (String) map.get("Serialnumber");

		RadarDialog dialog = new RadarDialog(context,
				ResourceUtil.getStyleId(context, "MyDialog"), Serialnumber);
		dialog.show();
	}

	/**
	 * ODB报警
	 */
	@SuppressWarnings("unused")
	private void SHX007SetODBEl(Context context, Map<String, Object> map) {

	}

	@SuppressWarnings("unused")
	private void EDOGAdd(Context context, Map<String, Object> map) {
		// The map is ignored; the screen starts with an empty intent.
		Intent intent = new Intent(context, EDogMainActivity.class);
		context.startActivity(intent);

	}

	/**
	 * OBD状态信息
	 */

	@SuppressWarnings("unused")
	private void GetOBDStateInfoDeviceState(Context context,
			Map<String, Object> map) {
		// OBD state screen; the intent carries no extras.
		Intent intent = new Intent(context, ActivityOBDData.class);
		context.startActivity(intent);
	}

	/**
	 * 智能终端服务器应答
	 */
	@SuppressWarnings("unused")
	private void GetSHX913SHX913Resp(Context context, Map<String, Object> map) {
		// The map is ignored; the intent has no extras.
		Intent intent = new Intent(context, SHX913SHX913ODBActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 开关状态
	 */

	@SuppressWarnings("unused")
	private void SetSHX913DOpt1(Context context, Map<String, Object> map) {
		// Opens the settings screen with an empty intent.
		Intent intent = new Intent(context, ActivitySafeSetting.class);

		context.startActivity(intent);
	}

	/**
	 * 每公里油耗阈值
	 */
	@SuppressWarnings("unused")
	private void SetSHX913DOpt2(Context context, Map<String, Object> map) {
		// Opens the car-type settings screen; nothing from the map is passed.
		Intent intent = new Intent(context, DeviceDetailCarTypeSetting.class);

		context.startActivity(intent);
	}

	/**
	 * 查询驾驶记录
	 */

	@SuppressWarnings("unused")
	private void SearchDriverRecord(Context context, Map<String, Object> map) {
		// No extras are passed to the driving-record screen.
		Intent intent = new Intent(context, ActivityDriverRecord.class);

		context.startActivity(intent);
	}

	/**
	 * OBD体检
	 */

	@SuppressWarnings("unused")
	private void OBDphysicalexamination(Context context, Map<String, Object> map) {
		// No extras are passed to the OBD check screen.
		Intent intent = new Intent(context, ActivityOBDCheck.class);

		context.startActivity(intent);
	}

	/**
	 * 故障码
	 */

	@SuppressWarnings("unused")
	private void SearchRep_OBDMilList(Context context, Map<String, Object> map) {
		// No extras are passed to the fault-code list screen.
		Intent intent = new Intent(context, ActivityOBDMilList.class);

		context.startActivity(intent);
	}

	/**
	 * 心跳
	 */
	@SuppressWarnings("unused")
	private void GetSHX009DataEntityBySerialnumber1(Context context,
			Map<String, Object> map) {
		// The four health-data handlers each open their own screen with an empty intent; the
		// serial number in the map is not passed.
		Intent intent = new Intent(context, ActivityCardiogram.class);
		context.startActivity(intent);
	}

	/**
	 * 心电
	 */
	@SuppressWarnings("unused")
	private void GetSHX009DataEntityBySerialnumber2(Context context,
			Map<String, Object> map) {
		Intent intent = new Intent(context, ActivityElectrocarDiogram.class);
		context.startActivity(intent);
	}

	/**
	 * 血氧
	 */
	@SuppressWarnings("unused")
	private void GetSHX009DataEntityBySerialnumber3(Context context,
			Map<String, Object> map) {
		Intent intent = new Intent(context, ActivityCardiogramMoreInfo.class);
		context.startActivity(intent);
	}

	/**
	 * 血压
	 */
	@SuppressWarnings("unused")
	private void GetSHX009DataEntityBySerialnumber4(Context context,
			Map<String, Object> map) {
		Intent intent = new Intent(context, ActivityPressure.class);
		context.startActivity(intent);
	}

	/**
	 * 当前计步
	 */
	@SuppressWarnings("unused")
	private void GetSHX009PedometerCur(Context context, Map<String, Object> map) {
		// Current step-count screen; no extras.
		Intent intent = new Intent(context, ActivityPassometer.class);
		context.startActivity(intent);
	}

	/**
	 * 连续计步
	 */
	@SuppressWarnings("unused")
	private void GetSHX009PedometerReport(Context context,
			Map<String, Object> map) {
		// Continuous step-count report screen; no extras.
		Intent intent = new Intent(context, ActivityPassometerTwo.class);
		context.startActivity(intent);
	}

	/**
	 * 计步
	 */

	@SuppressWarnings("unused")
	private void SHX009SetPedometerTime(Context context,
			Map<String, Object> map) {
		final SwitchView view = (SwitchView) map.get("switchView");

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		map.remove("switchView");
		map.remove("action");
		// Every request from this switch carries Time fixed at 10; the switch only turns the
		// feature on or off.
		map.put("Time", 10);
		ApiExecutor apiExecutor = ApiExecutor.create(context);

		apiExecutor.execute(doi, new ApiAction<String>() {

			@Override
			public String request(DOG.DOI doi) {
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, String.class);
			}

			@Override
			public boolean isSuccessed(String result) {
				return super.isSuccessed(result)
						&& result.trim().equals("命令已经加入队列");
			}

			@Override
			public void response(ReturnValue value) {

				// Same revert rule as SHX007SetGPSOpen. On failure the switch is set back to the
				// opposite of what it showed; on success it keeps the user's choice.
				boolean status = view.getSwitchStatus() ? false : true;
				boolean isOpen = (Boolean) map.get("IsOpen");

				if (value.isSuccess)
					status = isOpen;

				// The two messages come from string resources, not fixed text.
				if (status) {
					Toast.makeText(context, ResourceUtil.getString(context, "pedometer_started"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, ResourceUtil.getString(context, "pedometer_stopped"), Toast.LENGTH_SHORT)
							.show();
				}
				if (!value.isSuccess) {
					view.setSwitchStatus(status);
					view.invalidate();
				}

			}

		});

	}

	@SuppressWarnings("unused")
	private void SHX009OpenHeartUI(Context context, Map<String, Object> map) {
		// Same send and revert pattern as the pedometer switch, but with no Time parameter added.
		final SwitchView view = (SwitchView) map.get("switchView");

		final DOG.DOI doi = (DOG.DOI) map.get("action");
		map.remove("switchView");
		map.remove("action");

		ApiExecutor apiExecutor = ApiExecutor.create(context);

		apiExecutor.execute(doi, new ApiAction<String>() {

			@Override
			public String request(DOG.DOI doi) {
				return ApiAction.this.netHelper.invoke(doi.getO(),
						map, String.class);
			}

			@Override
			public boolean isSuccessed(String result) {
				return super.isSuccessed(result)
						&& result.trim().equals("命令已经加入队列");
			}

			@Override
			public void response(ReturnValue value) {

				boolean status = view.getSwitchStatus() ? false : true;
				boolean isOpen = (Boolean) map.get("IsOpen");

				if (value.isSuccess)
					status = isOpen;

				// Unlike the other switch handlers, the toast shows the raw result text instead of
				// a fixed on/off message; a refusal has no text and shows the failure message.
				Toast.makeText(context, value.isSuccess ? value.result.toString() : ResourceUtil.getString(context, "opt_false"), Toast.LENGTH_SHORT).show();

				if (!value.isSuccess) {
					view.setSwitchStatus(status);
					view.invalidate();
				}

			}

		});
	}

	@SuppressWarnings("unused")
	private void SHX009Resetdometer(Context context, Map<String, Object> map) {
		// Alias: sends after confirmation, with the step-counter reset prompt.
		this.SHX606UpdateData(context, map);
	}

	@SuppressWarnings("unused")
	private void SHX007Setalarmclock(Context context, Map<String, Object> map) {
		// The map is ignored; the alarm-clock screen starts with no extras.
		Intent intent = new Intent(context, AlarmClockActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void SHX007SetScenemode(Context context, Map<String, Object> map) {
		// The map is ignored; the scene-mode screen starts with no extras.
		Intent intent = new Intent(context, SceneModeActivity.class);
		context.startActivity(intent);
	}

}
