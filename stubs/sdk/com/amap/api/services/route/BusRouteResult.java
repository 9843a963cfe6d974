package com.amap.api.services.route;

/**
 * Stand-in for the AMap services SDK's BusRouteResult (a result type of the route listener).
 */
public class BusRouteResult {
}
