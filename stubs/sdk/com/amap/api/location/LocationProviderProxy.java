package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's LocationProviderProxy: the name of its network provider.
 */
public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
