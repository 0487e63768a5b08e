/*
 * Turns numbers, status codes and ids into display text, using localized strings from the Context
 * and formats held by the shared AppDelegate. It also sets AppDelegate's measurement units from
 * the device locale. setUnits writes the unit labels into AppDelegate, and in the imperial case
 * also the date and precision formats, so formatting that reads those values afterward follows the
 * locale. Numeric text goes through setDescriptionDouble, which falls back to AppDelegate's null
 * description. The two setDescriptionLifeCycle overloads map ids 1 to 5 to their English labels
 * and back.
 */
package com.calbelio.agroclimatepro.util;

import android.content.Context;

import com.calbelio.agroclimatepro.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class DescriptionMethods {
	
	/**
	 * Shared singleton state: formats, units and the null placeholder are read from it, and
	 * setUnits writes into it.
	 */
	AppDelegate appDelegate = AppDelegate.getInstance();
	Context mContext;
	
	public DescriptionMethods(Context mcontext) {
		mContext = mcontext;
	}
	
	/**
	 * Only a quantity of 1 takes the singular acre string; 0 and every other value take the
	 * plural, so case 0 and default build identical text. For 1 the result is the number formatted
	 * with the zero-precision pattern, then the singular string, then the suffix, joined by single
	 * spaces. A null quantity throws when the switch unboxes it.
	 */
	public String setDescriptionAcres(Integer quantity, String suffix){
		String description;
		switch (quantity) {
		case 0: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.acres) + " " +suffix;
		break;
		case 1: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.acre) + " " +suffix;
		break;
		default: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.acres)+ " " + suffix;
		break;
		}
		
		return description;
	}
	
	/**
	 * Same rule as setDescriptionAcres but with the hectare strings: singular only for 1, plural
	 * for everything else.
	 */
	public String setDescriptionHectares(Integer quantity, String suffix){
		String description;
		switch (quantity) {
		case 0: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.hectares) + " " +suffix;
		break;
		case 1: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.hectare) + " " +suffix;
		break;
		default: description = setDescriptionDouble(quantity.doubleValue(),appDelegate.getPrecisionFormatZero())+" " + mContext.getString(R.string.hectares)+ " " + suffix;
		break;
		}
		
		return description;
	}
	
	/**
	 * The quantity only picks singular (for 1) or plural; the number itself is not part of the
	 * returned text.
	 */
	public String setDescriptionDays(Integer quantity, String suffix){
		String description;
		switch (quantity) {
		case 0: description = mContext.getString(R.string.days)+ " " + suffix;
		break;
		case 1: description = mContext.getString(R.string.day)+ " " + suffix;
		break;
		default: description = mContext.getString(R.string.days)+ " " + suffix;
		break;
		}
		
		return description;
	}
	
	/**
	 * The pattern is applied with the default locale's symbols, so decimal and grouping separators
	 * follow the device locale.
	 */
	public String setDescriptionDouble(Double value, String precisionFormat){
		String s;
		if (value!=null) {
			DecimalFormat df = new DecimalFormat(precisionFormat);
			s = df.format(value);
		}
		else {
			s = appDelegate.nullValueDescription;
		}
		return s;
	}
	
	public void setUnits(){
		appDelegate.setUsesMetricSystem(true);
		// Metric is the starting assumption; only the ISO3 country codes usa and mmr switch to
		// imperial, compared case-insensitively.
		if (Locale.getDefault().getISO3Country().equalsIgnoreCase("usa") || Locale.getDefault().getISO3Country().equalsIgnoreCase("mmr")) {//USA and Myanmar use imperial units
			appDelegate.setUsesMetricSystem(false);
		}

		// The metric branch sets only the unit labels and leaves AppDelegate's date and precision
		// formats as they already are.
		if (appDelegate.usesMetricSystem) {
			appDelegate.setSpeedUnit(mContext.getString(R.string.kmh));
			appDelegate.setRainUnit(mContext.getString(R.string.mm));
			appDelegate.setTemperatureUnit(mContext.getString(R.string.c));
			appDelegate.setChill07Unit(mContext.getString(R.string.between_zero_and_seven_c));
			appDelegate.setChill7Unit(mContext.getString(R.string.smaller_than_seven_c));
			appDelegate.setAreaUnit(mContext.getString(R.string.hec));
			appDelegate.setDistanceUnit(mContext.getString(R.string.km));		
		}
		
		else {
			appDelegate.setSpeedUnit(mContext.getString(R.string.mph));
			appDelegate.setRainUnit(mContext.getString(R.string.in));
			appDelegate.setTemperatureUnit(mContext.getString(R.string.f));
			appDelegate.setChill07Unit(mContext.getString(R.string.between_zero_and_seven_f));
			appDelegate.setChill7Unit(mContext.getString(R.string.smaller_than_seven_f));
			appDelegate.setAreaUnit(mContext.getString(R.string.acre));
			appDelegate.setDistanceUnit(mContext.getString(R.string.miles));	
			
			// Month-first dates and the rain, growing-degree-day base and temperature precision
			// patterns are overridden only on the imperial path.
			appDelegate.setDateFormat("MM/dd/yyyy");
			appDelegate.setDateFormatHour("MM/dd/yyyy HH:mm");
			appDelegate.setDateFormatMonthDay("MM/dd");
			
			appDelegate.setPrecisionFormatRain("#.##");
			appDelegate.setPrecisionFormatGddBase("#");
			appDelegate.setPrecisionFormatTemp("#.#");
			
		}
	}

	/**
	 * Any language other than en, pt or es (compared case-insensitively) falls back to en; a match
	 * is returned with its original casing, so PT stays PT.
	 */
	public String getLanguageUser(){
		String language = appDelegate.getLanguageUser();
		if (!language.toLowerCase().equals("en")&& !language.toLowerCase().equals("pt")&&!language.toLowerCase().equals("es")) {
			language = "en";
		}
		return language;
	}

	/**
	 * Both 201 and 300 map to the processing text, and any code not listed gets the not-generated
	 * text. A null status throws when the switch unboxes it.
	 */
	public String setDescriptionStatus(Integer status){
        String description;
        switch (status) {
            case 200: description = mContext.getString(R.string.success);
                break;
            case 201: description = mContext.getString(R.string.processing);
                break;
            case 300: description = mContext.getString(R.string.processing);
                break;
            case 400: description = mContext.getString(R.string.error);
                break;
            case 411: description = mContext.getString(R.string.error_choose_another_variety);
                break;
            case 412: description = mContext.getString(R.string.error_choose_another_station);
                break;
            case 413: description = mContext.getString(R.string.error_choose_another_commodity);
                break;
            case 414: description = mContext.getString(R.string.error_incomplete_simulation);
                break;
            case 415: description = mContext.getString(R.string.error_connection_failed);
                break;
            case 416: description = mContext.getString(R.string.error_commodity_not_supported);
                break;
            default: description = mContext.getString(R.string.not_generated);
                break;
        }
		

		
		return description;
	}
	
	
	/**
	 * Both coordinates use the coordinate precision pattern; a null coordinate shows the null
	 * placeholder instead of failing.
	 */
	public String setFieldMarkerSnippet(Double latitude, Double longitude){
		return mContext.getString(R.string.lat) + " " + setDescriptionDouble(latitude,appDelegate.getPrecisionFormatCoordinate()) + "  "+ mContext.getString(R.string.lon) + " " +setDescriptionDouble(longitude,appDelegate.getPrecisionFormatCoordinate());
	}
	
	/**
	 * Drops the first character, parses the rest, then divides anything above 25 by ten. A tail of
	 * 100 becomes 10.0, while 10 stays 10.0 and 25 stays 25.0. An empty string or a non-numeric
	 * tail throws.
	 */
	public Double commodityBaseGddToNumber(String baseGdd) {
		Double gddBaseValue;
		gddBaseValue = Double.parseDouble(baseGdd.substring(1));
		
		if (gddBaseValue > 25) {//values above 25 are taken as ten times too large
			gddBaseValue = gddBaseValue / 10;
		}
		
		return gddBaseValue;
	}
	
	/**
	 * Exact, case-sensitive match on MG or CRM; anything else returns an empty string.
	 */
	public String setDescriptionMaturityPersist(String maturityAbbreviation) {
		String desc = "";

		if (maturityAbbreviation.equals("MG")) {
			desc = "Maturity Group";
		}
		else if (maturityAbbreviation.equals("CRM")) {
			desc = "Comparative Relative Maturity";
		}

		return desc;
	}

	/**
	 * Ids outside 1 to 5 give an empty string.
	 */
	public String setDescriptionLifeCycle(Integer lifeCycleId){
		String text;
		switch (lifeCycleId) {
			case 1:  text = "Very early";
				break;
			case 2:  text = "Early";
				break;
			case 3:  text = "Medium";
				break;
			case 4:  text = "Late";
				break;
			case 5:  text = "Full";
				break;
			default: text = "";
				break;
		}

		return text;
	}

	/**
	 * Inverse of the id-to-label overload, matched case-sensitively. Unknown text maps to 1, so
	 * the empty label produced for an unknown id comes back as 1 rather than the original id.
	 */
	public Integer setDescriptionLifeCycle(String lifeCycleDescription){
		Integer lifeCycleId;
		if (lifeCycleDescription.equals("Very early")) {
			lifeCycleId = 1;
		}
		else if (lifeCycleDescription.equals("Early")) {
			lifeCycleId = 2;
		}
		else if (lifeCycleDescription.equals("Medium")) {
			lifeCycleId = 3;
		}
		else if (lifeCycleDescription.equals("Late")) {
			lifeCycleId = 4;
		}
		else if (lifeCycleDescription.equals("Full")) {
			lifeCycleId = 5;
		}
		else{//unknown descriptions default to 1
			lifeCycleId = 1;
		}

		return lifeCycleId;
	}

	/**
	 * Upper-cases the first character and lower-cases the rest: hELLO becomes Hello and a becomes
	 * A. An empty string throws in substring.
	 */
	public String capitalizeFirstLetter(String word){
		word = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
		return word;
	}
}
