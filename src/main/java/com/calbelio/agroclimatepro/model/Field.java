package com.calbelio.agroclimatepro.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A field of the user's farm. The season list starts empty; every other field is null until set.
 */
public class Field {
    String fieldId;
    String name;
    /**
     * The area text, as shown in the map marker snippet.
     */
    String subtitle;
    Double latitude;
    Double longitude;
    LatLng coordinate;
    /**
     * In hectares for metric users and in acres otherwise; the server keeps hectares.
     */
    Double area;
    Weather station;
    SoilType soilType;
    ArrayList<FieldSeason> fieldSeasons = new ArrayList<>();
    /**
     * Position of this field in its farm's field list.
     */
    Integer index;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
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

    public LatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public Weather getStation() {
        return station;
    }

    public void setStation(Weather station) {
        this.station = station;
    }

    public SoilType getSoilType() {
        return soilType;
    }

    public void setSoilType(SoilType soilType) {
        this.soilType = soilType;
    }

    public ArrayList<FieldSeason> getFieldSeasons() {
        return fieldSeasons;
    }

    public void setFieldSeasons(ArrayList<FieldSeason> fieldSeasons) {
        this.fieldSeasons = fieldSeasons;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
