/*
 * Holds one day's forecast: its date, high and low temperature, wind speed, humidity and rain
 * chance, each null until set.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class Forecast {
    /**
     * java.util.Date is mutable, and the getter and setter hand over the same reference, so
     * changing a returned Date changes this forecast.
     */
    Date date;
    /**
     * tempMax and tempMin are separate values, and nothing here keeps tempMin at or below tempMax.
     */
    Double tempMax;
    Double tempMin;
    Double windSpeed;
    Double humidity;
    /**
     * Spelled rainProbabilty, as its callers spell it.
     */
    Double rainProbabilty;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getTempMax() {
        return tempMax;
    }

    public void setTempMax(Double tempMax) {
        this.tempMax = tempMax;
    }

    public Double getTempMin() {
        return tempMin;
    }

    public void setTempMin(Double tempMin) {
        this.tempMin = tempMin;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getRainProbabilty() {
        return rainProbabilty;
    }

    public void setRainProbabilty(Double rainProbabilty) {
        this.rainProbabilty = rainProbabilty;
    }
}
