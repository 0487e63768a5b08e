/*
 * Describes one maturity measure by name and abbreviation, with a numeric value and the
 * DecimalFormat pattern used to display it.
 */
package com.calbelio.agroclimatepro.model;

public class Maturity {
    String name;
    String abbreviation;
    /**
     * The value is stored raw, and rounding for display comes only from valueFormat; a pattern of
     * "0.0" would show 12.345 as 12.3.
     */
    Double value;
    /**
     * DecimalFormat pattern for showing value.
     */
    String valueFormat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }
}
