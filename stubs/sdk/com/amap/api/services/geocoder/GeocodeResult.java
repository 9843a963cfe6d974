package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap services SDK's GeocodeResult (a result type of the geocode listener).
 */
public class GeocodeResult {
}
