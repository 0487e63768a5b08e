/*
 * Holds a commodity type's integer id and name, both null until set; the class has setters but no
 * getters.
 */
package com.calbelio.agroclimatepro.model;

public class CommodityType {
    Integer commodityTypeId;
    String name;

    public void setCommodityTypeId(Integer commodityTypeId) {
        this.commodityTypeId = commodityTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
