package com.amap.api.search.core;

/**
 * Stand-in for the AMap search SDK's AMapException.
 */
public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
