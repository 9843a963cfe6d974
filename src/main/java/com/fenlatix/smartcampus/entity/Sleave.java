/*
 * A leave request with student, department, title, reason, start and end dates, state and state
 * text, remark and update date. Student id, title, reason, both dates and state have setters. Id,
 * the two names, state text, remark and update date can only be read. A nested PageSHelp holds the
 * page index and size for paged queries.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 请假单
 */
public class Sleave implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Id;
	/**
	 * Can be set but has no getter here.
	 */
	public int R_StudentId;
	public String StuName;
	public String DeptName;
	public String Title;
	public String Reason;
	public Date StartTime;
	/**
	 * Nothing here checks that EndTime falls after StartTime.
	 */
	public Date EndTime;
	/**
	 * State is an int and StateText is its text form. setState changes only State, so StateText is
	 * not updated with it.
	 */
	public int State;
	public String StateText;
	public String Remark;
	public Date UpdateDate;

	public int getId() {
		return Id;
	}

	public void setR_StudentId(int r_StudentId) {
		R_StudentId = r_StudentId;
	}

	public String getStuName() {
		return StuName;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getStateText() {
		return StateText;
	}

	public String getRemark() {
		return Remark;
	}

	public Date getUpdateDate() {
		return UpdateDate;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}

	/**
	 * 请假单分页查询参数
	 */
	public static class PageSHelp implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Index and size are stored as given, with no range check.
		 */
		public int PageIndex;
		public int PageSize;

		public void setPageIndex(int pageIndex) {
			PageIndex = pageIndex;
		}

		public void setPageSize(int pageSize) {
			PageSize = pageSize;
		}

		@Override
		public String toString() {
			return ReflectionToString.build(this);
		}
	}
}
