/*
 * Holds one page of results as a total count and the rows of that page. setValue fills both from a
 * parsed JSON reply, and the getters read them back.
 */
package com.fenlatix.smartcampus.entity;

import com.fenlatix.smartcampus.common.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分页数据: 总数和当前页的行
 */
public class EasyUIDataGrid<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;
	public List<T> rows;

	public int getTotal() {
		return total;
	}

	public List<T> getRows() {
		return rows;
	}

	/**
	 * 读入接口返回的{"total":..,"rows":[..]}
	 */
	public void setValue(JSONObject json, Class<T> rowClass) {
		// optInt gives 0 when total is missing or is not a number.
		total = json.optInt("total");
		// Rows are parsed into rowClass objects and copied into a new ArrayList. A missing rows
		// array reaches parseCollection as null.
		rows = new ArrayList<T>(JSONHelper.parseCollection(json.optJSONArray("rows"), ArrayList.class, rowClass));
	}
}
