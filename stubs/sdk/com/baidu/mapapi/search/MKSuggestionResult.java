package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKSuggestionResult (a result type of MKSearchListener).
 */
public class MKSuggestionResult {
}
