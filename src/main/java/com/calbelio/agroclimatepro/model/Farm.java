package com.calbelio.agroclimatepro.model;

import java.util.ArrayList;

public class Farm {
    String farmId;
    /**
     * Starts empty, so a user without loaded fields can be iterated.
     */
    ArrayList<Field> fields = new ArrayList<>();

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }
}
