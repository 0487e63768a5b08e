/*
 * Holds the allowed range for a plant population value: a minimum, a default, a maximum, a step
 * size and two unit labels. It only stores these values. It does not keep the default between the
 * bounds, check that the step is positive, or convert between unit and unitConverted, so callers
 * that rely on those rules must enforce them.
 */
package com.calbelio.agroclimatepro.model;

public class PlantPopulation {
    Double minimumPopulation;
    Double defaultPopulation;
    Double maximumPopulation;
    String unit;
    String  unitConverted;
    Double stepValue;

    public Double getMinimumPopulation() {
        return minimumPopulation;
    }

    public void setMinimumPopulation(Double minimumPopulation) {
        this.minimumPopulation = minimumPopulation;
    }

    public Double getDefaultPopulation() {
        return defaultPopulation;
    }

    public void setDefaultPopulation(Double defaultPopulation) {
        this.defaultPopulation = defaultPopulation;
    }

    public Double getMaximumPopulation() {
        return maximumPopulation;
    }

    public void setMaximumPopulation(Double maximumPopulation) {
        this.maximumPopulation = maximumPopulation;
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
