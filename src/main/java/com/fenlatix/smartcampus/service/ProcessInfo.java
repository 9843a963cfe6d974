/*
 * Holds one process's user, pid, parent pid and name as strings. toString joins them as "user=…
 * pid=… ppid=… name=…", and any unset field prints as "null".
 */
package com.fenlatix.smartcampus.service;

class ProcessInfo {

    public String userName;
    public String processId;
    public String parentProcessId;
    public String processName;
    final LogService logService;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("user=").append(userName);
        sb.append(" pid=").append(processId);
        sb.append(" ppid=").append(parentProcessId);
        sb.append(" name=").append(processName);
        return sb.toString();
    }

    ProcessInfo(LogService logservice) {
        super();
        logService = logservice;
    }
}
