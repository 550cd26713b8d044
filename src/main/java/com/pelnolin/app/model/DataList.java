/*
 * Holds one page of a list reply: the EntityEntity records in result, any failure codes, a count
 * and a status flag.
 */
package com.pelnolin.app.model;

import java.util.ArrayList;

public class DataList {

	/**
	 * result : [{"createTime":1409875308,"annotation":"1111111111","areaId":1000067,"shopUserAddress":"11111111111","shopName":"111","shopId":1000080,
	 * "areaName":"重庆大足区","orderNumber":"1409875308","id":1000113,
	 * "shopUserId":1000041,"status":0,"deliverymanId":1000079,"deliverymanName":"测试","shopAddress":"手动阀试试","areaId":1000067}]
	 * failCodes : []
	 * count : 2
	 * status : true
	 */

	private ArrayList<EntityEntity> result;
	private ArrayList<Integer> failCodes;
	/**
	 * In the sample in the class comment, count is 2 while result holds one record, so count is
	 * not result.size(); use the list size for what was actually loaded.
	 */
	private int count;
	private boolean status;

	public void setResult(ArrayList<EntityEntity> result) {
		this.result = result;
	}

	public void setFailCodes(ArrayList<Integer> failCodes) {
		this.failCodes = failCodes;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show through here.
	 */
	public ArrayList<EntityEntity> getResult() {
		return result;
	}

	public ArrayList<Integer> getFailCodes() {
		return failCodes;
	}

	public int getCount() {
		return count;
	}

	public boolean isStatus() {
		return status;
	}

}
