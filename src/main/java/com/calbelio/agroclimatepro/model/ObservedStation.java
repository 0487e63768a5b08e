/*
 * Carries observed weather figures for a station together with the month and year periods they
 * summarise. It holds period start and end dates, current readings, accumulated rain and mean
 * temperature per month and per year, extreme-event counts per period, and extreme values. It only
 * stores and returns what callers set, with no calculation or validation. Every field starts null
 * and has package access. Nothing checks that a start date precedes its end date or that monthly
 * totals fit inside the yearly ones.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class ObservedStation {

    /**
     * The four period bounds are java.util.Date references kept as passed, not copied. Mutating a
     * Date after setting it, or one obtained from a getter, shifts this object's period as well.
     */
    Date startDateMonth;
    Date endDateMonth;
    Date startDateYear;
    Date endDateYear;

    /**
     * These readings share names with ObservedField, but the two classes are unrelated types, so
     * values must be copied field by field from one to the other.
     */
    Double maxTemperature;
    Double minTemperature;
    Double precipitation;
    Double maxHumidity;
    Double minHumidity;

    /**
     * Monthly and yearly figures are separate fields: updating accRainMonth does not touch
     * accRainYear, so a caller refreshing one period must set the other itself.
     */
    Double accRainMonth;
    Double accRainYear;
    Double meanTempMonth;
    Double meanTempYear;

    /**
     * Each extreme count has a month and a year variant, while extTmaxValue, extTminValue and
     * extRainValue have no period attached. Counts are Double, so 2 reads back as 2.0, and
     * unboxing an unset count throws NullPointerException.
     */
    Double extTmaxCountMonth;
    Double extTminCountMonth;
    Double extRainCountMonth;
    Double extTmaxCountYear;
    Double extTminCountYear;
    Double extRainCountYear;
    Double extTmaxValue;
    Double extTminValue;
    Double extRainValue;
    /**
     * temperature is set separately from maxTemperature and minTemperature.
     */
    Double temperature;

    public Date getStartDateMonth() {
        return startDateMonth;
    }

    public void setStartDateMonth(Date startDateMonth) {
        this.startDateMonth = startDateMonth;
    }

    public Date getEndDateMonth() {
        return endDateMonth;
    }

    public void setEndDateMonth(Date endDateMonth) {
        this.endDateMonth = endDateMonth;
    }

    public Date getStartDateYear() {
        return startDateYear;
    }

    public void setStartDateYear(Date startDateYear) {
        this.startDateYear = startDateYear;
    }

    public Date getEndDateYear() {
        return endDateYear;
    }

    public void setEndDateYear(Date endDateYear) {
        this.endDateYear = endDateYear;
    }

    public Double getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(Double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public Double getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(Double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public Double getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(Double precipitation) {
        this.precipitation = precipitation;
    }

    public Double getMaxHumidity() {
        return maxHumidity;
    }

    public void setMaxHumidity(Double maxHumidity) {
        this.maxHumidity = maxHumidity;
    }

    public Double getMinHumidity() {
        return minHumidity;
    }

    public void setMinHumidity(Double minHumidity) {
        this.minHumidity = minHumidity;
    }

    public Double getAccRainMonth() {
        return accRainMonth;
    }

    public void setAccRainMonth(Double accRainMonth) {
        this.accRainMonth = accRainMonth;
    }

    public Double getAccRainYear() {
        return accRainYear;
    }

    public void setAccRainYear(Double accRainYear) {
        this.accRainYear = accRainYear;
    }

    public Double getMeanTempMonth() {
        return meanTempMonth;
    }

    public void setMeanTempMonth(Double meanTempMonth) {
        this.meanTempMonth = meanTempMonth;
    }

    public Double getMeanTempYear() {
        return meanTempYear;
    }

    public void setMeanTempYear(Double meanTempYear) {
        this.meanTempYear = meanTempYear;
    }

    public Double getExtTmaxCountMonth() {
        return extTmaxCountMonth;
    }

    public void setExtTmaxCountMonth(Double extTmaxCountMonth) {
        this.extTmaxCountMonth = extTmaxCountMonth;
    }

    public Double getExtTminCountMonth() {
        return extTminCountMonth;
    }

    public void setExtTminCountMonth(Double extTminCountMonth) {
        this.extTminCountMonth = extTminCountMonth;
    }

    public Double getExtRainCountMonth() {
        return extRainCountMonth;
    }

    public void setExtRainCountMonth(Double extRainCountMonth) {
        this.extRainCountMonth = extRainCountMonth;
    }

    public Double getExtTmaxCountYear() {
        return extTmaxCountYear;
    }

    public void setExtTmaxCountYear(Double extTmaxCountYear) {
        this.extTmaxCountYear = extTmaxCountYear;
    }

    public Double getExtTminCountYear() {
        return extTminCountYear;
    }

    public void setExtTminCountYear(Double extTminCountYear) {
        this.extTminCountYear = extTminCountYear;
    }

    public Double getExtRainCountYear() {
        return extRainCountYear;
    }

    public void setExtRainCountYear(Double extRainCountYear) {
        this.extRainCountYear = extRainCountYear;
    }

    public Double getExtTmaxValue() {
        return extTmaxValue;
    }

    public void setExtTmaxValue(Double extTmaxValue) {
        this.extTmaxValue = extTmaxValue;
    }

    public Double getExtTminValue() {
        return extTminValue;
    }

    public void setExtTminValue(Double extTminValue) {
        this.extTminValue = extTminValue;
    }

    public Double getExtRainValue() {
        return extRainValue;
    }

    public void setExtRainValue(Double extRainValue) {
        this.extRainValue = extRainValue;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }
}
