/*
 * Holds a maturity type option as an Integer id and a name; both start null and change only
 * through their setters.
 */
package com.calbelio.agroclimatepro.model;

public class MaturityType {
    Integer maturityId;
    String name;

    public Integer getMaturityId() {
        return maturityId;
    }

    public void setMaturityId(Integer maturityId) {
        this.maturityId = maturityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
