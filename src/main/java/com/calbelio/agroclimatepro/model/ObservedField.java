/*
 * Carries one set of observed weather figures for a field: daily readings, precipitation
 * summaries, accumulated chill, Eto and Gdd values, extreme-event counts and values, and arid
 * readings with their date. It computes nothing. Each value goes in through its setter and comes
 * back unchanged through the matching getter, with no range check and no check that related fields
 * agree. Every field is a boxed type that stays null until set. The fields have package access, so
 * other classes in this package can read or write them without the accessors.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class ObservedField {

    /**
     * These are Double rather than double, so each may be null; unboxing an unset one into a
     * primitive, as in double t = getMaxTemperature(), throws NullPointerException.
     */
    Double maxTemperature;
    Double minTemperature;
    Double precipitation;
    Double maxHumidity;
    Double minHumidity;

    /**
     * These summary values sit beside the readings above, but nothing here derives them from those
     * readings, so whoever fills the object keeps them consistent; daysNoPrecipitation is a day
     * count held as a Double.
     */
    Double avgPrecipitation;
    Double daysNoPrecipitation;

    /**
     * chillDate and latestAridDate hold the java.util.Date objects passed to their setters, not
     * copies. A later change to that Date, made through the caller's reference or through the
     * getter, also changes what this object reports.
     */
    Date chillDate;
    Double accChillSmallerThanSeven;
    Double accChillBetweenZeroAndSeven;
    Double avgEto;
    Double accEto;
    Double accGdd;

    /**
     * The counts are stored as Double like the measured values. A count of three reads back as 3.0
     * and needs intValue() for integer use, which throws NullPointerException if the count was
     * never set.
     */
    Double extTmaxCount;
    Double extTminCount;
    Double extRainCount;
    Double extTmaxValue;
    Double extTminValue;
    Double extRainValue;
    Double avgMaxTemperature;
    Double avgMinTemperature;
    Double avgAmpTerm;
    Double meanArid;
    Double latestArid;
    Date latestAridDate;
    /**
     * gddBase is kept beside accGdd, but no code here derives one from the other, so changing
     * gddBase does not recompute accGdd.
     */
    Double gddBase;

    /**
     * temperature is independent of maxTemperature and minTemperature, and setting one leaves the
     * others unchanged.
     */
    Double temperature;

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

    public Double getAvgPrecipitation() {
        return avgPrecipitation;
    }

    public void setAvgPrecipitation(Double avgPrecipitation) {
        this.avgPrecipitation = avgPrecipitation;
    }

    public Double getDaysNoPrecipitation() {
        return daysNoPrecipitation;
    }

    public void setDaysNoPrecipitation(Double daysNoPrecipitation) {
        this.daysNoPrecipitation = daysNoPrecipitation;
    }

    public Double getGddBase() {
        return gddBase;
    }

    public void setGddBase(Double gddBase) {
        this.gddBase = gddBase;
    }

    public Double getAccGdd() {
        return accGdd;
    }

    public void setAccGdd(Double accGdd) {
        this.accGdd = accGdd;
    }

    public Date getChillDate() {
        return chillDate;
    }

    public void setChillDate(Date chillDate) {
        this.chillDate = chillDate;
    }

    public Double getAccChillSmallerThanSeven() {
        return accChillSmallerThanSeven;
    }

    public void setAccChillSmallerThanSeven(Double accChillSmallerThanSeven) {
        this.accChillSmallerThanSeven = accChillSmallerThanSeven;
    }

    public Double getAccChillBetweenZeroAndSeven() {
        return accChillBetweenZeroAndSeven;
    }

    public void setAccChillBetweenZeroAndSeven(Double accChillBetweenZeroAndSeven) {
        this.accChillBetweenZeroAndSeven = accChillBetweenZeroAndSeven;
    }

    public Double getAvgEto() {
        return avgEto;
    }

    public void setAvgEto(Double avgEto) {
        this.avgEto = avgEto;
    }

    public Double getAccEto() {
        return accEto;
    }

    public void setAccEto(Double accEto) {
        this.accEto = accEto;
    }

    public Double getExtTmaxCount() {
        return extTmaxCount;
    }

    public void setExtTmaxCount(Double extTmaxCount) {
        this.extTmaxCount = extTmaxCount;
    }

    public Double getExtTminCount() {
        return extTminCount;
    }

    public void setExtTminCount(Double extTminCount) {
        this.extTminCount = extTminCount;
    }

    public Double getExtRainCount() {
        return extRainCount;
    }

    public void setExtRainCount(Double extRainCount) {
        this.extRainCount = extRainCount;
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

    public Double getAvgMaxTemperature() {
        return avgMaxTemperature;
    }

    public void setAvgMaxTemperature(Double avgMaxTemperature) {
        this.avgMaxTemperature = avgMaxTemperature;
    }

    public Double getAvgMinTemperature() {
        return avgMinTemperature;
    }

    public void setAvgMinTemperature(Double avgMinTemperature) {
        this.avgMinTemperature = avgMinTemperature;
    }

    public Double getAvgAmpTerm() {
        return avgAmpTerm;
    }

    public void setAvgAmpTerm(Double avgAmpTerm) {
        this.avgAmpTerm = avgAmpTerm;
    }

    public Double getMeanArid() {
        return meanArid;
    }

    public void setMeanArid(Double meanArid) {
        this.meanArid = meanArid;
    }

    public Double getLatestArid() {
        return latestArid;
    }

    public void setLatestArid(Double latestArid) {
        this.latestArid = latestArid;
    }

    public Date getLatestAridDate() {
        return latestAridDate;
    }

    public void setLatestAridDate(Date latestAridDate) {
        this.latestAridDate = latestAridDate;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }
}
