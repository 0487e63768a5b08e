/*
 * Bundles a weather station's identity, position and latest readings into one mutable bean that
 * screens fill through setters and read back through getters. Position is kept twice: as separate
 * latitude and longitude, and as a Maps LatLng. The class does not keep those two forms in step,
 * so setting one leaves the other as it was. No method checks ranges or units; each setter stores
 * its argument as given, null included.
 */
package com.calbelio.agroclimatepro.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * A weather station with its latest observation. The observed values are boxed and may stay null.
 */
public class Weather {
    String stationId;
    String geoid;
    String name;
    String subtitle;
    String lastObservation;
    Double latitude;
    Double longitude;
    /**
     * Independent of latitude and longitude: setCoordinates does not change them, and setLatitude
     * or setLongitude do not rebuild this.
     */
    LatLng coordinates;
    /**
     * setDate stores the caller's Date object and getDate hands out that same object, so changing
     * it afterwards changes this station's date.
     */
    Date date;
    /**
     * Minutes between observations; 1440 means daily.
     */
    Integer dateInterval;
    Double maxTemperature;
    Double minTemperature;
    Double meanTemperature;
    Double humidity;
    Double precipitation;
    Double dewPointTemperature;
    Double windSpeed;
    Double windDirection;
    State state;
    /**
     * Position of this station in the app's station list.
     */
    Integer index;

    /**
     * Test fields list a station by this id in their weatherStations array, for example "fl01".
     */
    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setGeoid(String geoid) {
        this.geoid = geoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLastObservation(String lastObservation) {
        this.lastObservation = lastObservation;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(LatLng coordinates) {
        this.coordinates = coordinates;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getDateInterval() {
        return dateInterval;
    }

    public void setDateInterval(Integer dateInterval) {
        this.dateInterval = dateInterval;
    }

    public void setMaxTemperature(Double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(Double minTemperature) {
        this.minTemperature = minTemperature;
    }

    /**
     * Returns the boxed value; unboxing it into a double throws NullPointerException when no mean
     * was set.
     */
    public Double getMeanTemperature() {
        return meanTemperature;
    }

    public void setMeanTemperature(Double meanTemperature) {
        this.meanTemperature = meanTemperature;
    }

    public Double getHumidity() {
        return humidity;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public Double getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(Double precipitation) {
        this.precipitation = precipitation;
    }

    public Double getDewPointTemperature() {
        return dewPointTemperature;
    }

    public void setDewPointTemperature(Double dewPointTemperature) {
        this.dewPointTemperature = dewPointTemperature;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(Double windDirection) {
        this.windDirection = windDirection;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Boxed and null until setIndex, so code that uses it as a list position must set it first.
     */
    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
