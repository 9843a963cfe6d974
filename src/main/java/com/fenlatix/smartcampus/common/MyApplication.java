/*
 * Configures the shared core with this app's package, loading activity, domains, key and GPS
 * credentials, then starts LogService. It also looks up cached values, falling back to stored
 * preferences when the cache misses.
 */
package com.fenlatix.smartcampus.common;

import android.content.Intent;
import android.content.SharedPreferences;

import cc.velleza.core.config.VellezaCoreApplication;
import cc.velleza.core.config.VellezaCoreConfig;

import com.fenlatix.smartcampus.activity.RunLoadingActivity;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.service.LogService;

import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;

public class MyApplication extends VellezaCoreApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate() and passes VellezaConfig's static values as they are at
        // startup.
        VellezaCoreConfig.config(VellezaConfig.APP_PACKAGE_NAME, RunLoadingActivity.class,
                VellezaConfig.GPS_DOMAIN, VellezaConfig.XSK_DOMAIN, VellezaCoreConfig.WEBPAGE, VellezaConfig.KEY,
                VellezaConfig.GPS_LoginName, VellezaConfig.GPS_Password,
                VellezaCoreConfig.PROJECT_TYPE_XSK);
        // Requested after the core is configured, each time the application is created.
        startService(new Intent(this, LogService.class));
    }

    /**
     * Returns the entry from chache if present. Otherwise it reads user and cookies from the
     * XSK_Config store and any other key from systemSet preferences, falling back to XSK_Config
     * only for Token and Serialnumber. Nothing read here is put back into chache, so each miss
     * reads preferences again, and any other key absent from systemSet gives null.
     */
    public Object getCachedValue(String Key) {
        Object value = chache.get(Key);

        if (value == null) {
            if("user".equals(Key))//登陆用户
            value = VellezaConfig.getFromConfig(this, Key, R_Users.class);
            else if("cookies".equals(Key))//cookies信息
            value= VellezaConfig.getFromConfig(this,Key,BasicCookieStore.class);
            else{
                //先从systemSet配置中取
                SharedPreferences preferences_track_xsk = this.getSharedPreferences("systemSet", MODE_PRIVATE);
                Map<String, ?> vs = preferences_track_xsk.getAll();
                value = vs.get(Key);
                if (value == null) {
                    if ("Token".equals(Key))
                    value = VellezaConfig.getFromConfig(this,"Token",String.class);
                    else if("Serialnumber".equals(Key))
                    value = VellezaConfig.getFromConfig(this,"Serialnumber",String.class);
                }
            }
        }
        return value;
    }


}
