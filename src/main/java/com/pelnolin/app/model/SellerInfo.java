/*
 * Holds one order record that joins shop, shop user, area and deliveryman details, with one field
 * per key of the sample in the class comment and a long createTime. Its fields are set and read
 * only through plain setters and getters with no checks, so a field that is never set stays null
 * for Strings and 0 for numbers. It implements Serializable so that a whole record can travel in
 * an Intent or Bundle.
 */
package com.pelnolin.app.model;

import java.io.Serializable;

/**
 * It declares no serialVersionUID, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written before the change will no longer read back.
 */
public class SellerInfo implements Serializable {

    /**
     * createTime : 1409999124
     * status : 0
     * deliverymanName : 测试
     * deliverymanId : 1000079
     * areaId : 1000067
     * annotation : 1111111111
     * id : 1000120
     * shopAddress : 手动阀试试
     * areaName : 重庆大足区
     * shopId : 1000080
     * shopName : 111
     * orderNumber : 1409999124
     * shopUserId : 1000041
     */
    private long createTime;
    /**
     * This field and the three telephone fields do not appear in the sample record, so they stay
     * null whenever a reply leaves them out.
     */
    private String shopUserAddress;
    /**
     * An int code whose values are not defined in this class, so any meaning is up to the callers.
     */
    private int status;
    private String deliverymanName;
    private int deliverymanId;
    private String shopTelephone;
    private int areaId;
    private String annotation;
    /**
     * id, shopId, shopUserId, areaId and deliverymanId are all int; the request builders take
     * strings, so convert them first, for example String.valueOf(getId()).
     */
    private int id;
    private String shopAddress;
    private String areaName;
    private int shopId;
    private String shopName;
    /**
     * A String even though the sample value is all digits, so leading zeros and very long numbers
     * survive unchanged.
     */
    private String orderNumber;
    private String shopUserTelephone;
    private int shopUserId;
    private String deliverymanTelephone;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShopUserAddress(String shopUserAddress) {
        this.shopUserAddress = shopUserAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeliverymanName(String deliverymanName) {
        this.deliverymanName = deliverymanName;
    }

    public void setDeliverymanId(int deliverymanId) {
        this.deliverymanId = deliverymanId;
    }

    public void setShopTelephone(String shopTelephone) {
        this.shopTelephone = shopTelephone;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShopUserTelephone(String shopUserTelephone) {
        this.shopUserTelephone = shopUserTelephone;
    }

    public void setShopUserId(int shopUserId) {
        this.shopUserId = shopUserId;
    }

    public void setDeliverymanTelephone(String deliverymanTelephone) {
        this.deliverymanTelephone = deliverymanTelephone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getShopUserAddress() {
        return shopUserAddress;
    }

    public int getStatus() {
        return status;
    }

    public String getDeliverymanName() {
        return deliverymanName;
    }

    public int getDeliverymanId() {
        return deliverymanId;
    }

    public String getShopTelephone() {
        return shopTelephone;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAnnotation() {
        return annotation;
    }

    public int getId() {
        return id;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getShopUserTelephone() {
        return shopUserTelephone;
    }

    public int getShopUserId() {
        return shopUserId;
    }

    public String getDeliverymanTelephone() {
        return deliverymanTelephone;
    }
}
