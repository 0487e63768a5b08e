/*
 * Describes one crop variety: its ids and display name, a type string, where it sits in its
 * commodity's list, and links to its life cycle, maturity and commodity. Every field is
 * package-private and reached through plain getters and setters, so nothing is checked, copied or
 * derived here.
 */
package com.calbelio.agroclimatepro.model;

public class Variety {
    String varietyId;
    String name;
    /**
     * Varieties a user posts for themselves carry the type "User", as AppHost.newVariety sends
     * them.
     */
    String type;
    /**
     * Position of this variety in its commodity's full variety list.
     */
    Integer index;
    /**
     * Boxed and null until setIndex, so it cannot be unboxed as a list position before it is set.
     */
    LifeCycle lifeCycle;
    Maturity maturity;
    Commodity commodity;

    public String getVarietyId() {
        return varietyId;
    }

    public void setVarietyId(String varietyId) {
        this.varietyId = varietyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(LifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public Maturity getMaturity() {
        return maturity;
    }

    public void setMaturity(Maturity maturity) {
        this.maturity = maturity;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }
}
