package com.amap.api.services.route;

/**
 * Stand-in for the AMap services SDK's DriveRouteResult (a result type of the route listener).
 */
public class DriveRouteResult {
}
