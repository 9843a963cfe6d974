/*
 * Application subclass that publishes its instance statically once onCreate runs. It keeps a live
 * list of activities by adding each one when it is created and removing it when it is destroyed.
 * It also holds a static map that the app shares as an in-memory cache.
 */
package cc.velleza.core.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用基类: 保存应用实例、内存缓存和存活的Activity列表
 */
public class VellezaCoreApplication extends Application {

	/** 存活的Activity,按创建顺序 */
	public static List<Activity> activityList = new CopyOnWriteArrayList<Activity>();

	/** 内存缓存 */
	public static Map<String, Object> chache = new HashMap<String, Object>();

	private static VellezaCoreApplication instance;

	public static VellezaCoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run, so static helpers that need the
		// application must not run earlier.
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// The copy-on-write list lets other code iterate over it while activities are
				// added or removed.
				activityList.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
