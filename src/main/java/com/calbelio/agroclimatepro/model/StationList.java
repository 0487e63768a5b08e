/*
 * Pairs a weather station's id and description with its distance and list position, plus the
 * station's Weather object.
 */
package com.calbelio.agroclimatepro.model;

/**
 * One station of the nearby-station list, with its distance from a field.
 */
public class StationList {
    String stationId;
    String description;
    /**
     * Distance from the field, in miles.
     */
    Double distance;
    Integer index;
    Weather station;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Takes a primitive double, so a null distance can't be passed here; the value is boxed into
     * the Double field. The getter still returns null before this is called.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Weather getStation() {
        return station;
    }

    public void setStation(Weather station) {
        this.station = station;
    }
}
