/*
 * Describes a soil by id and name, with field capacity and wilting point values and a list
 * position.
 */
package com.calbelio.agroclimatepro.model;

public class SoilType {
    String soilId;
    String name;
    Double fieldCapacity;
    Double wiltingPoint;
    Integer index;

    public String getSoilId() {
        return soilId;
    }

    public void setSoilId(String soilId) {
        this.soilId = soilId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * fieldCapacity, wiltingPoint and index can be set but have no getters here.
     */
    public void setFieldCapacity(Double fieldCapacity) {
        this.fieldCapacity = fieldCapacity;
    }

    public void setWiltingPoint(Double wiltingPoint) {
        this.wiltingPoint = wiltingPoint;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
