/*
 * Comparator used to sort log files. The service's current log file sorts first. The rest are
 * ordered by the date extracted from their names and parsed with the service's date format, oldest
 * first.
 */
package com.fenlatix.smartcampus.service;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

class LogFileComparator implements Comparator<File> {

    final LogService logService;

    @Override
    public int compare(File file, File file2) {
        // Stays -1 when the first file is the current log, placing it first. If both names are the
        // current log, the result is still -1.
        int ret = -1;

        // 当前的日志文件排在最前，其余日志按日期从旧到新排列
        if (!logService.currentLogName.equals(file.getName()))
            if (logService.currentLogName.equals(file2.getName())) {
                ret = 1;
            } else {
                String d1 = logService.extractDate(file.getName());
                String d2 = logService.extractDate(file2.getName());
                Date date1;

                try {
                    date1 = logService.dateFormat.parse(d1);
                    Date date2 = logService.dateFormat.parse(d2);
                    ret = date1.compareTo(date2);
                } catch (ParseException e) {
                    // A name whose date cannot be parsed compares equal to the other file, so the
                    // sort leaves their relative order unchanged.
                    ret = 0;
                }
            }

        return ret;
    }

    LogFileComparator(LogService logservice) {
        super();
        logService = logservice;
    }

}
