/*
 * Unchecked exception signalling an operation that ran out of time, optionally with a message.
 */
package com.fenlatix.smartcampus.common;

/**
 * 操作超时异常
 */
public class OperateTimeOutException extends RuntimeException {

    public OperateTimeOutException() {
    }

    public OperateTimeOutException(String detailMessage) {
        super(detailMessage);
    }
}
