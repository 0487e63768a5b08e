/*
 * Holds an irrigation management option as an Integer id and a name, both null until their setters
 * run, so an unset id reads as null, not 0.
 */
package com.calbelio.agroclimatepro.model;

public class IrrigationManagement {
    Integer irrigationMgmtId;
    String name;

    public Integer getIrrigationMgmtId() {
        return irrigationMgmtId;
    }

    public void setIrrigationMgmtId(Integer irrigationMgmtId) {
        this.irrigationMgmtId = irrigationMgmtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
