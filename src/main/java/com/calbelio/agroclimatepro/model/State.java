/*
 * Groups a state's name and abbreviation with a list of Weather entries. setStations keeps the
 * caller's ArrayList itself, so later additions to or removals from that list change this state's
 * stations.
 */
package com.calbelio.agroclimatepro.model;

import java.util.ArrayList;

public class State {

    String name;
    String stateAbbrv;
    ArrayList<Weather> stations;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStateAbbrv() {
        return stateAbbrv;
    }

    public void setStateAbbrv(String stateAbbrv) {
        this.stateAbbrv = stateAbbrv;
    }

    public ArrayList<Weather> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Weather> stations) {
        this.stations = stations;
    }

}
