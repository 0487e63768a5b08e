/*
 * Carries a snapshot of current conditions: a text description plus temperature, humidity and wind
 * speed as boxed Doubles.
 */
package com.calbelio.agroclimatepro.model;

public class CurrentWeather {
    String conditions;
    /**
     * Each reading is a boxed Double, so it stays null until set and callers that unbox it must
     * check for null first.
     */
    Double temperature;
    Double humidity;
    Double windSpeed;

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
