package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKShareUrlResult (a result type of MKSearchListener).
 */
public class MKShareUrlResult {
}
