package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKAddrInfo (a result type of MKSearchListener).
 */
public class MKAddrInfo {
}
