package com.fenlatix.smartcampus.activity;

import android.os.AsyncTask;

import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the chat partner's user info off the UI thread; the avatar and call buttons read it.
 */
class LoadUserInfoTask extends AsyncTask<String, Void, R_Users> {
	final PopMessageActivity activity;

	LoadUserInfoTask(PopMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected R_Users doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Serialnumber", params[0]);
		return NetHelper.getInstance().postMap("GetUserInfo", map, R_Users.class, this.activity);
	}

	@Override
	protected void onPostExecute(R_Users user) {
		this.activity.peerUser = user;
	}
}
