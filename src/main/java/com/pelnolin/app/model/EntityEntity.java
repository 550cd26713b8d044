/*
 * Plain data holder for one account's fields. Only the enable flag and the list-expanded flag have
 * setters, so these are the only values callers can change through its methods; every other field
 * is read-only here. createTime is a long, and the check flag starts false until the list UI sets
 * it.
 */
package com.pelnolin.app.model;

public class EntityEntity {

	/**
	 * 管理员、商户、商户买家、配送员
	 * createTime : 1409875308
	 */
	private int id;
	private String userName;
	private String password;
	private int areaId;
	private String name;
	private String telephone;
	private String address;
	private long createTime;
	private boolean isEnable;
	// 列表是否展开，只在手机上保存
	private boolean check;

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
