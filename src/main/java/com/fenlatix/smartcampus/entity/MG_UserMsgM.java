/*
 * A message with its type, text, sender and receiver details, creation time and send and read
 * state. Most fields have getter and setter pairs. Title, ContextData, To_U_Icon_Url and UserId
 * can only be written, and Context can be set under two names. Three int constants label text,
 * image and voice messages.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息(聊天、通知、设备消息),也保存在本地数据库
 */
public class MG_UserMsgM implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字消息 */
	public static final int MESSAGE_TYPE_MESSAGE = 3;
	/** 图片消息 */
	public static final int MESSAGE_TYPE_IMAGE = 4;
	/** 语音消息 */
	public static final int MESSAGE_TYPE_VOICE = 5;

	/**
	 * String key of the message, read and written through get_id and set_id. It is separate from
	 * the int From_Id.
	 */
	public String _id;
	public int MsgType;
	public String Desc;
	public String Title;
	public String Context;
	public String ContextData;
	public String From;
	public int From_Id;
	public String FromName;
	public String From_U_Image;
	public String To;
	public String ToName;
	public String To_U_Icon_Url;
	public String UserId;
	public String Url;
	public Date CreateTime;
	/**
	 * A boolean field, so it defaults to false. It is read through getIIsSender.
	 */
	public boolean IIsSender;
	/**
	 * Uses the three values listed on getSendState. A new object starts at 0, which that list
	 * reads as sent.
	 */
	public int SendState;
	/**
	 * Read state is kept as an int rather than a boolean, and it defaults to 0.
	 */
	public int IsRead;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		_id = id;
	}

	public int getMsgType() {
		return MsgType;
	}

	public void setMsgType(int msgType) {
		MsgType = msgType;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public void setContextData(String contextData) {
		ContextData = contextData;
	}

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public int getFrom_Id() {
		return From_Id;
	}

	public void setFrom_Id(int from_Id) {
		From_Id = from_Id;
	}

	public String getFromName() {
		return FromName;
	}

	public void setFromName(String fromName) {
		FromName = fromName;
	}

	public String getFrom_U_Image() {
		return From_U_Image;
	}

	public void setFrom_U_Image(String from_U_Image) {
		From_U_Image = from_U_Image;
	}

	public String getTo() {
		return To;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getToName() {
		return ToName;
	}

	public void setToName(String toName) {
		ToName = toName;
	}

	public void setTo_U_Icon_Url(String to_U_Icon_Url) {
		To_U_Icon_Url = to_U_Icon_Url;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public boolean getIIsSender() {
		return IIsSender;
	}

	public void setIIsSender(boolean iIsSender) {
		IIsSender = iIsSender;
	}

	/** 1发送中, 0已发送, -1发送失败 */
	public int getSendState() {
		return SendState;
	}

	public void setSendState(int sendState) {
		SendState = sendState;
	}

	public int getIsRead() {
		return IsRead;
	}

	public void setIsRead(int isRead) {
		IsRead = isRead;
	}

	/**
	 * 消息文字即Context
	 */
	public void setContent(String content) {
		// Writes the same field as setContext, so whichever of the two runs last decides the text.
		Context = content;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
