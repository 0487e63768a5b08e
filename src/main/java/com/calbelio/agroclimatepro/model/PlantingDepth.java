/*
 * Holds the permitted range for a planting depth: minimum, default and maximum depths, a step size
 * and two unit labels. It matches PlantPopulation field for field, though the two are unrelated
 * types. Values are only stored and returned; ordering the bounds, keeping the step nonzero and
 * converting between the two units are left to callers.
 */
package com.calbelio.agroclimatepro.model;

public class PlantingDepth {
    Double minimumDepth;
    Double defaultDepth;
    Double maximumDepth;
    String unit;
    String  unitConverted;
    Double stepValue;

    public Double getMinimumDepth() {
        return minimumDepth;
    }

    public void setMinimumDepth(Double minimumDepth) {
        this.minimumDepth = minimumDepth;
    }

    public Double getDefaultDepth() {
        return defaultDepth;
    }

    public void setDefaultDepth(Double defaultDepth) {
        this.defaultDepth = defaultDepth;
    }

    public Double getMaximumDepth() {
        return maximumDepth;
    }

    public void setMaximumDepth(Double maximumDepth) {
        this.maximumDepth = maximumDepth;
    }

    public Double getStepValue() {
        return stepValue;
    }

    public void setStepValue(Double stepValue) {
        this.stepValue = stepValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitConverted() {
        return unitConverted;
    }

    public void setUnitConverted(String unitConverted) {
        this.unitConverted = unitConverted;
    }
}
