package com.fenlatix.smartcampus.gaode;

import com.amap.api.maps.model.LatLng;

/**
 * 地图页面共用的数据
 */
public class Constants {

    /** 手机最近一次定位的位置 */
    public static LatLng myLocation;

    /** 手机所在城市的编码 */
    public static String cityCode;
}
