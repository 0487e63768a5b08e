/*
 * Ranks the weather stations held in AppDelegate by great-circle distance from a field and picks
 * one of them, and separately groups stations by state. getClosestStations measures each station
 * with distFrom and sorts them with CustomComparator. It stores the sorted list in AppDelegate,
 * then prefers the requested station if it is among the four nearest. stationsByState also writes
 * its grouping into AppDelegate.
 */
package com.calbelio.agroclimatepro.util;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.StationList;
import com.calbelio.agroclimatepro.model.Weather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocationAndDistanceMethods {
	
	AppDelegate appDelegate = AppDelegate.getInstance();
	
	public Weather getClosestStations(String stationSelected, Field field) {
		Weather station = new Weather();
		
		ArrayList<StationList> stationl = new ArrayList<StationList>();
		boolean isNear = false;
		for (int i = 0; i < appDelegate.getWeather().size(); i++) {
			Weather w = appDelegate.getWeather().get(i);
			double distance = distFrom(field.getLatitude(), field.getLongitude(), w.getLatitude(), w.getLongitude());
			StationList st = new StationList();
			st.setStationId(w.getStationId());
			st.setDescription(w.getName());
			// distFrom returns meters, and multiplying by 0.000621371 gives miles. Because
			// distFrom built those meters as miles times 1609, the round trip scales the result by
			// about 0.9998.
			st.setDistance((float) (0.000621371*distance));// distance = meters, * 0.000621371 = miles
			st.setIndex(i);
			st.setStation(w);
			stationl.add(st);
		}
		Collections.sort(stationl, new CustomComparator());
		appDelegate.setStationList(new ArrayList<StationList>());
		appDelegate.setStationList(stationl);
		for (int i = 0; i <4 && i < stationl.size(); i++) {
			StationList s = stationl.get(i);
			// we need to find the location we selected from the map marker
			// in the four closest stations to our field location
			if (stationSelected.equals(s.getStationId())) {
				station = s.getStation();
				isNear = true;
				
			}
		}
		
		// if our station is not within 4 closest stations, we use the closest one
		if (!isNear) {
			// An empty station list makes get(0) throw here.
			station = stationl.get(0).getStation();
		}
		
		return station;
	}
	
	/**
	 * Haversine formula on a sphere of radius 3958.75 miles, then multiplied by 1609 to give
	 * meters. Two points one degree of latitude apart give c of about 0.017453 rad, about 69.09
	 * miles, about 111,170 meters.
	 */
	public double distFrom(double lat1, double lng1, double lat2, double lng2) {
	
		double earthRadius = 3958.75;	   
		double dLat = Math.toRadians(lat2-lat1);
		double dLng = Math.toRadians(lng2-lng1);
		
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	               Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
	               Math.sin(dLng/2) * Math.sin(dLng/2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double dist = earthRadius * c;
	   
	    int meterConversion = 1609;
	    
	    return dist * meterConversion;//distance in meters
	}
	
	
	public class CustomComparator implements Comparator<StationList> {
	@Override
		public int compare(StationList o1, StationList o2) {

			// Sorts ascending by distance, so index 0 is the nearest station; the float distances
			// are widened to double for the comparison.
			return Double.compare(o1.getDistance(), o2.getDistance());
		}
	}
	
	/**
	 * Groups stations by state abbreviation, keeping states in order of first appearance. The
	 * first station's State object for each abbreviation becomes the group, and its station list
	 * is replaced with a new one. Later stations with the same abbreviation join that object even
	 * if their own State is a different instance.
	 */
	public void stationsByState(ArrayList<Weather> stations){
		ArrayList<State> states = new ArrayList<State>();
		
		for (int i = 0; i < stations.size(); i++) {
			Weather st = stations.get(i);
			Boolean existent = false;
			State state = st.getState();
			if (states.size()>0) {
				for (int j = 0; j < states.size(); j++) {
					State stateInArray = states.get(j);
					if (stateInArray.getStateAbbrv().equals(st.getState().getStateAbbrv())) {
						existent = true;
						state = stateInArray;
					}
				}
			}
			if (!existent) {
				state.setStations(new ArrayList<Weather>());
				state.getStations().add(st);
				states.add(state);
			}
			else{
				state.getStations().add(st);
			}
			
			
		}
		appDelegate.setStationsByState(states);
	}

}
