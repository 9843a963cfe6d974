/*
 * Declares integer identifiers for server operations. Each is obtained at class initialization by
 * passing the operation's name to generateApiId, inherited from Api. The constants initialize in
 * textual order the first time MyApi is used, and are grouped into teaching management, device
 * management and web parameters.
 */
package com.fenlatix.smartcampus.common;

import cc.velleza.core.config.Api;

public class MyApi extends Api{
    //教学管理
    public static final int classTimeControlId= generateApiId("SHX002ClassTimeControl");// 学生上课时间
    public static final int mobileDeviceLocationId = generateApiId("GetMobileDevicAndLocation");// 查询设备列表,最终位置,今日里程
    public static final int searchCowId = generateApiId("SearchSHX002COW");// 查看学生最新定位
    //设备管理
    public static final int fireWallSettingId = generateApiId("SHX520FireWallSetting");
    public static final int singleAddressQueryId = generateApiId("SHX520SigleAddressQuery");// 获取设备位置
    public static final int setListenNoId = generateApiId("SHX520SetListenNo");// 监听
    public static final int setManyPhoneConfigId = generateApiId("SHX520SetManyPhoneConfig");// 通讯录设置
    public static final int setIntervalId = generateApiId("SHX520SetInterval");// 追踪频率
    public static final int findDeviceId = generateApiId("SHX520FindDevice");// 寻找设备
    public static final int setWorkModeId = generateApiId("SHX520SetWorkMode");// 保存工作模式
    public static final int setAlarmclockId = generateApiId("SHX5200SetAlarmclock");// 修改闹钟设置
    public static final int getAlarmclockId = generateApiId("SHX520Getalarmclock");// 获取闹钟设置
    public static final int startRecordId = generateApiId("SHX520StartRecord"); // 开始录音并上传至服务器
    /**
     * Named without the Id suffix the others carry, but built the same way.
     */
    public static final int growUpRecords = generateApiId("SearchGrowUpRecord");// 成长记录

    public static final int userCdnId = generateApiId("GetUserSC_CDN");// 当前APP Web参数

}
