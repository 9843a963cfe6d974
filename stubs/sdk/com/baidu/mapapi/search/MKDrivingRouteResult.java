package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKDrivingRouteResult (a result type of MKSearchListener).
 */
public class MKDrivingRouteResult {
}
