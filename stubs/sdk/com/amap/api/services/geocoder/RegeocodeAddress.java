package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap services SDK's RegeocodeAddress.
 */
public class RegeocodeAddress {
	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
