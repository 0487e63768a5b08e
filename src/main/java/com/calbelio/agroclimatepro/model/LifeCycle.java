/*
 * Holds a life cycle option as an Integer id and a name; both start null and change only through
 * their setters.
 */
package com.calbelio.agroclimatepro.model;

public class LifeCycle {
    Integer lifeCycleId;
    String name;

    public Integer getLifeCycleId() {
        return lifeCycleId;
    }

    public void setLifeCycleId(Integer lifeCycleId) {
        this.lifeCycleId = lifeCycleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
