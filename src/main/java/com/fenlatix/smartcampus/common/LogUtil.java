/*
 * Sends log messages either through log4j, into a dated file on external storage that is mirrored
 * to logcat, or straight to logcat. Each AndroidLogger call takes the AndroidLogger class lock and
 * then calls configureLogger, which takes the LogUtil class lock. configureLogger rebuilds the
 * log4j setup, prunes old files and returns the file path or null, and the call returns that path.
 * Info, debug and warn choose their route from VellezaConfig.isListenApplication as it is at call
 * time.
 */
package com.fenlatix.smartcampus.common;

import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Info, debug and warn go to a log4j file when VellezaConfig.isListenApplication is true and to
 * logcat otherwise; error calls always go through log4j.
 */
public class LogUtil {
    /**
     * Computed once at class load, so a process alive past midnight keeps naming files, and
     * measuring their age, from its first day.
     */
    private static String logDate = DateUtil.format("yyyyMMdd", new Date(System.currentTimeMillis()));

    /**
     * 获取类的日志打印对象
     * 使用范例:<br>
     * LogUtil.getLogger(this).error(...);
     *
     * @see AndroidLogger
     */
    public static AndroidLogger getLogger(Object object) {
        // Uses the runtime class of the argument, so a subclass instance logs under its own name;
        // a null argument throws NullPointerException.
        return AndroidLogger.forClass(object.getClass());
    }

    /**
     * 封装一个logger
     */
    public static class AndroidLogger {
        static String lineSeparator = System.getProperty("line.separator");

        private String className;

        protected AndroidLogger(String className) {
            this.className = className;
        }

        private static AndroidLogger forClass(Class clazz) {
            return new AndroidLogger(clazz.getName());
        }

        /**
         * configureLogger runs even when the message goes to logcat, so pruning happens on every
         * call. The appended separator plus the %n ending the file pattern leaves a blank line
         * after each file entry.
         */
        public String info(Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(false);
                Logger log4jLogger = Logger.getLogger(className);
                if (VellezaConfig.isListenApplication) {
                    log4jLogger.info(obj.toString()+lineSeparator);
                } else {
                    Log.i(className, obj.toString());
                }
            }
            return path;
        }
        /**
         * The file line carries the class name and the bracketed tag, while logcat gets the tag
         * alone as its tag.
         */
        public String infoTagged(String tagName, Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(false);
                Logger log4jLogger = Logger.getLogger(className);
                if (VellezaConfig.isListenApplication) {
                    log4jLogger.info(className + "     [" + tagName + "]:" + obj.toString() + lineSeparator);
                } else {
                    Log.i(tagName, obj.toString());
                }
            }
            return path;
        }
        public String debugTagged(String tagName, Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(false);
                Logger log4jLogger = Logger.getLogger(className);
                if (VellezaConfig.isListenApplication) {
                    log4jLogger.debug(className + "     [" + tagName + "]:" + obj.toString() + lineSeparator);
                } else {
                    Log.d(tagName, obj.toString());
                }
            }
            return path;
        }

        public String warnTagged(String tagName, Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(false);
                Logger log4jLogger = Logger.getLogger(className);
                if (VellezaConfig.isListenApplication) {
                    log4jLogger.warn(className + "     [" + tagName + "]:" + obj.toString() + lineSeparator);
                } else {
                    Log.w(tagName, obj.toString());
                }
            }
            return path;
        }

        /**
         * Concatenation lets a null obj reach log4j as the text null, while the logcat branch
         * calls toString on it.
         */
        public String warn(Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(false);
                Logger log4jLogger = Logger.getLogger(className);
                if (VellezaConfig.isListenApplication) {
                    log4jLogger.warn(obj + lineSeparator);
                } else {
                    Log.w(className, obj.toString());
                }
            }
            return path;
        }

        /**
         * Ignores isListenApplication: the message always goes to log4j, set up for the crash file
         * at ERROR when storage is usable. When configureLogger returns null the message is also
         * sent to logcat directly, and log4j keeps whatever setup it already had.
         */
        public String errorTagged(String tagName, Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(true);
                if (path == null) {
                    Log.e(tagName, obj.toString());
                }
                Logger log4jLogger = Logger.getLogger(className);
                log4jLogger.error(className + "     [" + tagName + "]:" + obj.toString() + lineSeparator);
            }
            return path;
        }

        public String error(Object obj) {
            String path = "";
            synchronized (AndroidLogger.class) {
                path = configureLogger(true);
                if (path == null) {
                    Log.e(className, obj.toString());
                }
                Logger log4jLogger = Logger.getLogger(className);
                log4jLogger.error(obj + lineSeparator);
            }
            return path;
        }

        /**
         * This overload and the ones below only forward to the tagged methods; log forwards to the
         * untagged info.
         */
        public String info(String tag, Object obj) {
            return infoTagged(tag, obj);
        }

        public String debug(String tag, Object obj) {
            return debugTagged(tag, obj);
        }

        public String d(String tag, Object obj) {
            return debugTagged(tag, obj);
        }

        public String error(String tag, Object obj) {
            return errorTagged(tag, obj);
        }

        public String log(Object obj) {
            return info(obj);
        }
    }

    /**
     * Returns null and applies no configuration when external storage is unmounted, lacks write
     * permission or has under 1 MiB free. Otherwise it returns the chosen path, even if configure
     * throws.
     */
    static String configureLogger(boolean isErrorLog) {

        synchronized (LogUtil.class) {
            String logFileName = null;

            LogConfigurator logConfigurator = new LogConfigurator();

            logConfigurator.setUseLogCatAppender(true);
            logConfigurator.setLevel("org.apache", Level.ERROR);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");

            // 20M
            long maxBytes = 20 * 1024 * 1024;
            // 20 * 1024 * 1024 = 20971520 bytes per file.
            logConfigurator.setMaxFileSize(maxBytes);
            if (StorageUtils.isExternalStorageAvailable() && StorageUtils.getAvailableSizeMb() >= 1) {
                String logDir = "";
                // Error and normal messages use separate directories, root levels and file names,
                // so the two kinds are pruned separately.
                if (isErrorLog) {
                    logDir = Environment.getExternalStorageDirectory() + File.separator + VellezaConfig.APP_PACKAGE_NAME
                            + File.separator + "errors";
                    logConfigurator.setRootLevel(Level.ERROR);
                } else {
                    logDir = Environment.getExternalStorageDirectory() + File.separator + VellezaConfig.APP_PACKAGE_NAME
                            + File.separator + "logs";
                    logConfigurator.setRootLevel(Level.DEBUG);
                }
                File dir = new File(logDir);
                if (dir.exists() && dir.isDirectory()) {
                    File[] fileList = dir.listFiles();
                    // Summed once over every entry before the loop and never reduced, so when the
                    // total exceeds 20971520 bytes each matching .log file in this pass is
                    // deleted, today's included.
                    long dirSize = 0;
                    for (File file : fileList) {
                        dirSize += file.length();
                    }
                    long today = DateUtil.parse("yyyyMMdd", logDate).getTime();
                    for (int j = 0; j < fileList.length; j++) {
                        String fileName = fileList[j].getAbsolutePath();
                        if (fileName.startsWith(logDir) && fileName.endsWith(".log")) {
                            // Takes the eight characters before .log as the yyyyMMdd stamp, which
                            // fits both xsk_ and xsk_crash_ names. Long.valueOf throws
                            // NumberFormatException for a non-numeric stamp, and nothing here
                            // catches it.
                            String fileDate = fileName.substring(fileName.length() - 12, fileName.length() - 4);
                            Long fileLastModifyDate = Long.valueOf(fileDate);
                            if (dirSize > 20 * 1024 * 1024) {//日志目录长度超过20M时删除日志文件
                                fileList[j].delete();
                            }
                            // The gap is taken in days between the two yyyyMMdd dates.
                            if ((today - DateUtil.parse("yyyyMMdd", fileDate).getTime()) / (24 * 60 * 60 * 1000) > 7 && (fileList[j].exists())) {//文件名中的日期与今天相差超过7时删除文件
                                fileList[j].delete();
                            }
                        }
                    }
                }
                if (isErrorLog) {
                    logFileName = logDir + File.separator + "xsk_crash_" + logDate + ".log";
                } else {
                    logFileName = logDir + File.separator + "xsk_" + logDate + ".log";
                }
                logConfigurator.setFileName(logFileName);
                logConfigurator.setImmediateFlush(true);
                try {
                    logConfigurator.configure();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return logFileName;
        }
    }
}
