/*
 * Describes a numeric stepper: its current value, minimum, maximum and step size, with a format
 * pattern, suffix text and an integer tag.
 */
package com.calbelio.agroclimatepro.model;

public class TableDataStepper {
    Double value;
    Double minimumValue;
    Double maximumValue;
    /**
     * Nothing here keeps value between minimumValue and maximumValue or on a whole step from the
     * minimum. With 0 to 10 in steps of 2.5, the reachable values would be 0, 2.5, 5, 7.5 and 10.
     */
    Double stepValue;
    /**
     * DecimalFormat pattern for showing value.
     */
    String decimals;
    String suffix;
    Integer tag;
    /**
     * Starts true and has no setter, so it stays true for every instance.
     */
    Boolean hideTapEffect = true;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(Double minimumValue) {
        this.minimumValue = minimumValue;
    }

    public Double getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(Double maximumValue) {
        this.maximumValue = maximumValue;
    }

    public Double getStepValue() {
        return stepValue;
    }

    public void setStepValue(Double stepValue) {
        this.stepValue = stepValue;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }
}
