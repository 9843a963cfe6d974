/*
 * Builds the about screen by inflating a text-only layout into the template body, setting its
 * title, and showing the installed version name read through the host's package manager.
 */
package com.fenlatix.smartcampus.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;

public class AboutMeActivity extends TemplateActivity {

	private TextView versionText;
	private LinearLayout contentView;//内容
	
	@Override
	protected void findViews() {
		super.findViews();
		//fill content view
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.content_text_only, null);
		bodyContent.addView(contentView);
		titleView.setText(getResources().getString(R.string.about_me));
		
		
		//----set res of views you may want to use ----
		versionText = (TextView)contentView.findViewById(R.id.version_text);
		PackageManager pm = this.host.getPackageManager();//得到pm对象  
		PackageInfo pi;
		try {
			// Looks up this app's own package. If the lookup throws, the catch only prints the
			// trace, and versionText keeps whatever text the layout gave it.
			pi = pm.getPackageInfo(this.host.getPackageName(), PackageManager.GET_ACTIVITIES);
			// A null versionName is shown as the literal text "null" after the version label.
			String versionName = pi.versionName == null ? "null" : pi.versionName;
			String versionCode = pi.versionCode + "";
			versionText.setText(getResources().getString(R.string.version_name)+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
