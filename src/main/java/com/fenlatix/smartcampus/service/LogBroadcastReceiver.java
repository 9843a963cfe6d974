/*
 * Routes the log service's broadcasts by action. A collect action starts a new LogCollectorThread,
 * so collection runs off the receiving thread. An upload action calls the service's upload
 * directly, and any other action is ignored.
 */
package com.fenlatix.smartcampus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogBroadcastReceiver extends BroadcastReceiver {

    final LogService logService;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (LogService.ACTION_COLLECT.equals(action))
            new LogCollectorThread(logService).start();
        else if (LogService.ACTION_UPLOAD.equals(action))
            logService.upload();
    }

    LogBroadcastReceiver(LogService logservice) {
        super();
        logService = logservice;
    }
}
