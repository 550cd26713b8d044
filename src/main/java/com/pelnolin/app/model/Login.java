/*
 * Holds a login reply: a status flag, failure codes, the signed-in EntityEntity, and the safety
 * code for later requests.
 */
package com.pelnolin.app.model;

import java.util.List;

public class Login {


    /**
     * Has the same name as the safetyCode body parameter that the InterfaceUtils builders send,
     * and the same name as the SAFETYCODE key value.
     */
    private String safetyCode;
    private List<Integer> failCodes;
    private boolean status;
    private EntityEntity entity;

    public void setSafetyCode(String safetyCode) {
        this.safetyCode = safetyCode;
    }

    public void setFailCodes(List<Integer> failCodes) {
        this.failCodes = failCodes;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setEntity(EntityEntity entity) {
        this.entity = entity;
    }

    public String getSafetyCode() {
        return safetyCode;
    }

    public List<Integer> getFailCodes() {
        return failCodes;
    }

    public boolean isStatus() {
        return status;
    }

    public EntityEntity getEntity() {
        return entity;
    }
}
