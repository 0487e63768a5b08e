/*
 * Fetches the station's weather summary for one phenological stage and turns it into an
 * ObservedField for the phase details screen. get() takes the currently selected field season from
 * AppDelegate and queries from the stage's average start date to its average end date.
 * doInBackground builds the summary URL and fetches it off the main thread. onPostExecute parses
 * the JSON array on the main thread, converts readings when the app is not set to metric, fills
 * one shared ObservedField and stores it in AppDelegate as the observed phase. The screen then
 * gets observedLoaded, or observedFailed on a null body or a JSONException.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.ObservedField;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.PhaseDetailsViewController;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters are station id, start date and end date in that order, and the result String is the
 * response body passed to onPostExecute.
 */
public class GetObservedStage extends AsyncTask<String,Void,String> {
    
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    /**
     * Captured from AppDelegate's selected field season in get(), so a different selection made
     * while the request runs does not change which gdd base or soil type onPostExecute looks up.
     */
    FieldSeason fSeason;
    
    /**
     * Start at most once per instance, because AsyncTask.execute throws IllegalStateException if
     * the task has already run.
     */
    public void get(Context context, PhenologicalStage stage){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        fSeason = appDelegate.getFieldSeasonSelected();

        // The stage's average dates bound the range, so the summary covers the stage's typical
        // window rather than the whole season; both go out in the API request format.
        this.execute(appDelegate.getFieldSeasonSelected().getField().getStation().getStationId(), dateMethods.dateToString(stage.getStartDateAvg(), appDelegate.getDateFormatApiRequest()), dateMethods.dateToString(stage.getEndDateAvg(), appDelegate.getDateFormatApiRequest()) );
    }

    @Override
    protected String doInBackground(String... params) {
        // Index 0 is the station id, 1 the start date and 2 the end date, giving
        // base/data/summary/station/{id}/from/{start}/to/{end}.
        String urlString = appDelegate.getWeatherUrl()+"/data/summary/station/"+params[0]+
                "/from/" + params[1] +
                "/to/" + params[2] ;
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();  
        // Runs on the background thread, and the returned body goes to onPostExecute, which treats
        // null as failure.
        return httpDataHandler.GetHTTPData(urlString); 
    }
    
    @Override
    protected void onPostExecute(String stream) {                    
        if(stream != null){                      	         	   
     	   try {
				// A body that is not a JSON array throws JSONException here and is reported as a
				// failure.
				JSONArray jsonArray = new JSONArray(stream);		
				if(jsonArray != null ){
					// Shared by all elements, so each element's values replace the previous ones,
					// with null for any key that element lacks, while the dry-day percentage is
					// written only when both counts exist and may remain from an earlier element.
					// An empty array stores nothing but still reports observedLoaded.
					ObservedField observedField = new ObservedField();
					for(int i=0; i< jsonArray.length(); i++){
						// Throws JSONException when an element is not an object, failing the whole
						// response.
						JSONObject obj = jsonArray.getJSONObject(i);
                        Integer days = null, daysPrecipitation;
                        // All readings default to null so an absent key yields a null field on the
                        // ObservedField.
                        Double maxTemperature = null, minTemperature = null, meanTemperature = null, maxHumidity = null, minHumidity = null, precipitation = null, gdd = null, latestArid = null;
                        Double accChillSmallerThanSeven = null, accChillBetweenZeroAndSeven = null;
                        Date accChillDate = null, latestAridDate = null;
                        Double extTmaxCount = null, extTminCount = null, extRainCount = null;
                        Double extTmaxValue = null, extTminValue = null, extRainValue = null;
                        Double meanArid = null, accEto = null, avgEto = null;
                        Double avgMaxTemperature = null, avgMinTemperature = null, avgAmpTerm = null, avgPrecipitation = null;
                        Integer daysNoPrecipitation = null;
						
						if(obj != null){
							JSONObject observations = obj;
                            if (observations.has("days")) days = observations.getInt("days");
                            if (observations.has("date")) dateMethods.stringToDate(observations.getString("date"), appDelegate.getDatePersistFormat());
                            if (observations.has("startDate")) dateMethods.stringToDate(observations.getString("startDate"), appDelegate.getDatePersistFormat());
                            if (observations.has("endDate")) dateMethods.stringToDate(observations.getString("endDate"), appDelegate.getDatePersistFormat());
                            if (observations.has("maxT")) maxTemperature = observations.getDouble("maxT");
                            if (observations.has("minT")) minTemperature = observations.getDouble("minT");
                            if (observations.has("avgT")) meanTemperature = observations.getDouble("avgT");
                            if (observations.has("maxH")) maxHumidity = observations.getDouble("maxH");
                            if (observations.has("minH")) minHumidity = observations.getDouble("minH");
                            if (observations.has("totR")) precipitation = observations.getDouble("totR");
                            // The inner "avg" and "acc" keys are mandatory once "eto" exists,
                            // since getDouble throws JSONException on a missing or non-numeric
                            // value, and the same applies to the nested keys of gdd, chill, emaxT,
                            // eminT and etotR.
                            if (observations.has("eto")){
                                JSONObject obsEto = observations.getJSONObject("eto");
                                avgEto = obsEto.getDouble("avg");
                                accEto = obsEto.getDouble("acc");
                            }
                            if (observations.has("gdd")){
                                JSONObject obsGdd = observations.getJSONObject("gdd");
                                // Looks up the accumulated gdd under the commodity's gdd base
                                // string, so the response must carry that exact key.
                                gdd = obsGdd.getDouble(fSeason.getCommodity().getGddBase());
                            }
                            if (observations.has("chill")){
                                JSONObject obsChill = observations.getJSONObject("chill");
                                accChillBetweenZeroAndSeven = obsChill.getDouble("b07");
                                accChillSmallerThanSeven = obsChill.getDouble("b7");
                                // Response dates are parsed with the persist format, not the
                                // request format used in get().
                                accChillDate = dateMethods.stringToDate(obsChill.getString("startDate"), appDelegate.getDatePersistFormat());
                            }
                            if (observations.has("emaxT")){
                                JSONObject obsExMaxT = observations.getJSONObject("emaxT");
                                extTmaxCount = obsExMaxT.getDouble("b35");
                                // Fixed threshold kept next to the "b35" count and converted like
                                // the temperatures below, so it matches the user's units.
                                extTmaxValue = 35.0;
                            }
                            if (observations.has("eminT")){
                                JSONObject obsExMinT = observations.getJSONObject("eminT");
                                extTminCount = obsExMinT.getDouble("b0");
                                // Threshold paired with the "b0" count, converted the same way.
                                extTminValue = 0.0;
                            }
                            if (observations.has("etotR")){
                                JSONObject obsExRain = observations.getJSONObject("etotR");
                                extRainCount = obsExRain.getDouble("b50");
                                // Threshold paired with the "b50" count, converted like the
                                // precipitation values.
                                extRainValue = 50.0;
                            }
                            if (observations.has("amaxT")) avgMaxTemperature = observations.getDouble("amaxT");
                            if (observations.has("aminT")) avgMinTemperature = observations.getDouble("aminT");
                            if (observations.has("avgAT")) avgAmpTerm = observations.getDouble("avgAT");
                            if (observations.has("avgR")) avgPrecipitation = observations.getDouble("avgR");
                            if (observations.has("obsR") && days != null){
                                daysPrecipitation = observations.getInt("obsR");
                                // Needs "days" from the same element, else no dry days are
                                // stored. The difference later becomes a percentage of days,
                                // multiplied by 100.0 first to keep the division floating point.
                                // For example, 20 days with 5 rain days gives 15 dry days, stored
                                // as 75.0. With days 0 the result is NaN or infinity rather than
                                // an exception.
                                daysNoPrecipitation = days - daysPrecipitation;
                            }
                            if (observations.has("gen")){
                                JSONObject objGen  = observations.getJSONObject("gen");
                                if (objGen.has("arid")){
                                    // Each level is guarded by has, so an unknown soil type leaves
                                    // the arid values null instead of failing; inside a matching
                                    // entry, "ltst" is required.
                                    if (objGen.getJSONObject("arid").has(fSeason.getField().getSoilType().getName())) {
                                        JSONObject objArid = objGen.getJSONObject("arid").getJSONObject(fSeason.getField().getSoilType().getName());
                                        meanArid = objArid.getDouble("avg");
                                        latestArid = objArid.getJSONObject("ltst").getDouble("value");
                                        latestAridDate = dateMethods.stringToDate(objArid.getJSONObject("ltst").getString("date"), appDelegate.getDatePersistFormat());
                                    }
                                }
                            }
                            // Derived from the commodity's gdd base, not from the response, so it
                            // is filled even when "gdd" is missing.
                            Double gddBase = descriptionMethods.commodityBaseGddToNumber(fSeason.getCommodity().getGddBase());
                            // When the app is not set to metric, each non-null reading is
                            // converted in place, and the null checks keep absent readings null.
                            if(!appDelegate.getUsesMetricSystem()) {
                                if (maxTemperature != null) maxTemperature = conversionMethods.celciusToFahrenheit(maxTemperature);
                                if (minTemperature != null) minTemperature = conversionMethods.celciusToFahrenheit(minTemperature);
                                if (meanTemperature != null) meanTemperature = conversionMethods.celciusToFahrenheit(meanTemperature);
                                if (accEto != null) accEto = conversionMethods.milimetersToInches(accEto);
                                if (avgEto != null) avgEto = conversionMethods.milimetersToInches(avgEto);
                                // Accumulated gdd uses its own conversion, which the thermal
                                // amplitude, also a difference, shares; gddBase is a temperature
                                // and uses celciusToFahrenheit. Humidity and extreme counts stay
                                // unconverted.
                                if (gdd != null) gdd = conversionMethods.gddCelsiusToGddFahrenheit(gdd);
                                if (gddBase != null) gddBase = conversionMethods.celciusToFahrenheit(gddBase);
                                if (avgMaxTemperature != null) avgMaxTemperature = conversionMethods.celciusToFahrenheit(avgMaxTemperature);
                                if (avgMinTemperature != null) avgMinTemperature = conversionMethods.celciusToFahrenheit(avgMinTemperature);
                                if (avgAmpTerm != null) avgAmpTerm = conversionMethods.gddCelsiusToGddFahrenheit(avgAmpTerm);
                                if (avgPrecipitation != null) avgPrecipitation = conversionMethods.milimetersToInches(avgPrecipitation);
                                if (precipitation != null) precipitation = conversionMethods.milimetersToInches(precipitation);
                                if (extTmaxValue != null) extTmaxValue = conversionMethods.celciusToFahrenheit(extTmaxValue);
                                if (extTminValue != null) extTminValue = conversionMethods.celciusToFahrenheit(extTminValue);
                                if (extRainValue != null) extRainValue = conversionMethods.milimetersToInches(extRainValue);
                            }
                            observedField.setTemperature(meanTemperature);
                            observedField.setMaxTemperature(maxTemperature);
                            observedField.setMinTemperature(minTemperature);
                            observedField.setPrecipitation(precipitation);
                            observedField.setMaxHumidity(maxHumidity);
                            observedField.setMinHumidity(minHumidity);
                            observedField.setChillDate(accChillDate);
                            observedField.setAccChillBetweenZeroAndSeven(accChillBetweenZeroAndSeven);
                            observedField.setAccChillSmallerThanSeven(accChillSmallerThanSeven);
                            observedField.setAccEto(accEto);
                            observedField.setAvgEto(avgEto);
                            observedField.setAccGdd(gdd);
                            observedField.setGddBase(gddBase);
                            observedField.setAvgMaxTemperature(avgMaxTemperature);
                            observedField.setAvgMinTemperature(avgMinTemperature);
                            observedField.setAvgAmpTerm(avgAmpTerm);
                            observedField.setPrecipitation(precipitation);
                            observedField.setAvgPrecipitation(avgPrecipitation);
                            // Only set when the response carried both day counts
                            if (daysNoPrecipitation != null && days != null)
                                observedField.setDaysNoPrecipitation((daysNoPrecipitation * 100.0) / days);
                            observedField.setMeanArid(meanArid);
                            observedField.setLatestArid(latestArid);
                            observedField.setLatestAridDate(latestAridDate);
                            observedField.setExtTmaxCount(extTmaxCount);
                            observedField.setExtTminCount(extTminCount);
                            observedField.setExtRainCount(extRainCount);
                            observedField.setExtTmaxValue(extTmaxValue);
                            observedField.setExtTminValue(extTminValue);
                            observedField.setExtRainValue(extRainValue);
						}
						// Stored after each element, and since it is always the same object,
						// AppDelegate ends with the last element's values.
						appDelegate.setObservedPhase(observedField);
					}   									 
                    // Reached only when the whole array was processed without a JSONException.
                    PhaseDetailsViewController.getActivityInstance().observedLoaded();
				}
				else{
					PhaseDetailsViewController.getActivityInstance().observedFailed();
				}
     			
				
			} catch (JSONException e) {
				// Setters cannot throw, so an error in a later element leaves AppDelegate holding
				// the object filled by earlier elements, although failure is reported.
				PhaseDetailsViewController.getActivityInstance().observedFailed();
				e.printStackTrace();
			}
     	   
        }else{
        	PhaseDetailsViewController.getActivityInstance().observedFailed();
        }             
    }    
}
