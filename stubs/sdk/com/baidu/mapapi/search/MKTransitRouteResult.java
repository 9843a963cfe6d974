package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKTransitRouteResult (a result type of MKSearchListener).
 */
public class MKTransitRouteResult {
}
