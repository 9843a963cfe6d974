/*
 * A sign-in screen. A click on the login button builds a user from the typed name and password,
 * shows a progress message and runs LoginTask. In the background the task stores that user and
 * signs in. On success it saves the cookie store, sets the role and device type and clears the
 * current device. onPostExecute then hides the progress and either opens MainActivity and closes
 * this screen, or shows an error toast.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set by the core library when a screen sends the user back here to sign in again.
	 */
	public static boolean IsBackFromActivity = false;

	private EditText userNameEdit;
	private EditText passWordEdit;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userNameEdit = (EditText) findViewById(R.id.userName);
		passWordEdit = (EditText) findViewById(R.id.passWord);
		loginButton = (Button) findViewById(R.id.but_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				R_Users user = new R_Users();
				// Only the name is trimmed; the password is sent exactly as typed, spaces
				// included.
				user.setLoginName(userNameEdit.getText().toString().trim());
				user.setPassWord(passWordEdit.getText().toString());
				showProgress("正在登录...");
				new LoginTask().execute(user);
			}
		});
	}

	/**
	 * The typed user is stored with its password, then reLogin signs in with it: it keeps the
	 * server's user, the Token and "hasLogined". Role, device type and current device follow the
	 * signed-in user.
	 */
	class LoginTask extends AsyncTask<R_Users, Void, Boolean> {

		@Override
		protected Boolean doInBackground(R_Users... users) {
			VellezaConfig.putInConfig(activity, "user", users[0]);
			if (!VellezaConfig.reLogin()) {
				return false;
			}
			// Cookies are saved only after a successful sign-in, since a failure returns before
			// this line.
			VellezaConfig.putInConfig(activity, "cookies", NetHelper.cookieStore);
			// The role comes from this cached user, not from users[0], so it follows what the
			// sign-in stored.
			R_Users user = (R_Users) MyApplication.chache.get("user");
			VellezaConfig.USER_ROLE = user.getIsTeacher() ? VellezaConfig.ROLE_TEACHER : VellezaConfig.ROLE_PARENTS;
			// These are reset before the lookup. A teacher, or a parent whose device lookup
			// returns null, ends with type -1 and no current device rather than values left from
			// an earlier sign-in.
			VellezaConfig.CurDeviceType = -1;
			VellezaConfig.CurDevice = null;
			if (!user.getIsTeacher()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("SerialNumber", user.getSerialnumber());
				Device device = netHelper.postMap("GetDeviceDetial", params, Device.class, activity);
				if (device != null) {
					// A found device with an SHX520 config gives 27; any other found device gives
					// 22.
					VellezaConfig.CurDeviceType = device.getSHX520Device_Config() != null ? 27 : 22;
				}
			}
			// A failed device lookup still counts as a successful sign-in; only a failed reLogin
			// returns false.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			dismissProgress();
			if (success) {
				startActivity(new Intent(activity, MainActivity.class));
				// Finishing takes the login screen off the back stack, so Back from the main
				// screen does not return here.
				finish();
			} else {
				showToast(false, "用户名或密码错误!");
			}
		}
	}
}
