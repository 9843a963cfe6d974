/*
 * Runs one full log collection pass on its own thread. While holding the service's lock it clears
 * old logs, then reads, parses, saves and flushes them. It waits one second, resets the logs and
 * releases the lock.
 */
package com.fenlatix.smartcampus.service;

import android.util.Log;

import java.util.List;

class LogCollectorThread extends Thread {

    final LogService logService;

    @Override
    public void run() {
        try {
            logService.lock.acquire();
            logService.clearOldLogs();
            List result = logService.readLogs();
            List parsedResult = logService.parseLogs(result);
            logService.saveLogs(parsedResult);
            logService.flushLogs();
            Thread.sleep(1000);
            logService.resetLogs();
            logService.lock.release();
        } catch (Exception ee) {
            ee.printStackTrace();
            logService.recordError(Log.getStackTraceString(ee));
        }
    }

    public LogCollectorThread(LogService logservice) {
        super("LogCollectorThread");
        logService = logservice;
        Log.d("LogService", "LogCollectorThread is create");
    }
}
