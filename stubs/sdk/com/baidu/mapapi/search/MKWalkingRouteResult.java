package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKWalkingRouteResult (a result type of MKSearchListener).
 */
public class MKWalkingRouteResult {
}
