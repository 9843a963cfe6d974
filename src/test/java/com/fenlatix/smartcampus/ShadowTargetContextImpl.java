package com.fenlatix.smartcampus;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses a service intent with neither component nor package on every target. The
 * app targets SDK 19, where the system still accepts it (PopMessageService is started that way),
 * so the rule of the app's target applies here.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTargetContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
