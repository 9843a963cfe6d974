package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKBusLineResult (a result type of MKSearchListener).
 */
public class MKBusLineResult {
}
