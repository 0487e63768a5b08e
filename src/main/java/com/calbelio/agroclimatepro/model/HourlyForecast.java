/*
 * Holds one hour of forecast: the time as display text rather than a Date, its temperature and its
 * rain probability.
 */
package com.calbelio.agroclimatepro.model;

public class HourlyForecast {
    String time;
    Double temperature;
    /**
     * Spelled correctly here, unlike the daily forecast's rainProbabilty field.
     */
    Double rainProbability;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getRainProbability() {
        return rainProbability;
    }

    public void setRainProbability(Double rainProbability) {
        this.rainProbability = rainProbability;
    }
}
