/*
 * Unit conversions for weather and field values. Two methods rewrite crop-model objects in place
 * for display, and two turn stored field-season values back to metric. Context is used only to
 * read localized unit labels. The AppDelegate singleton supplies the usesMetricSystem flag, which
 * the field-season methods read on each call. Arguments are boxed Doubles, so a null argument
 * throws NullPointerException on unboxing unless the method checks for null first.
 */
package com.calbelio.agroclimatepro.util;

import android.content.Context;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;

public class ConversionMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public ConversionMethods(Context context){
        this.mContext = context;
    }

    /**
     * Arithmetic mean: 10.0 and 15.0 give 12.5.
     */
    public Double mean (Double x, Double y){
        return (x+y)/2;
    }

    /**
     * x is unboxed first, so the int factors stay in double arithmetic: 20.0 gives 68.0.
     */
    public Double celciusToFahrenheit(Double x){
        return x * 9/5 + 32;
    }

    public Double fahrenheitToCelcius(Double x){
        return (x - 32)/1.80;
    }

    public Double metersPerSecondToKilometersPerHour(Double x){
        return x * 3600 / 1000;
    }

    /**
     * 1609.344 metres per statute mile, so 10 m/s gives about 22.37 mph.
     */
    public Double metersPerSecondToMilesPerHour(Double x){
        return x * 3600 / 1609.344;
    }

    public Double milimetersToInches(Double x){
        return x / 25.4;
    }

    public Double inchesToMilimeters(Double x){
        return x * 25.4;
    }

    public Double centimetersToInches(Double x){
        return x / 2.54;
    }

    public Double inchesToCentimeters(Double x){
        return x * 2.54;
    }

    public Double metersToKilometers(Double x){
        return x / 1000;
    }

    public Double milesToKilometers(Double x){
        return x * 1.609344;
    }

    public Double kilometersToMiles(Double x){
        return x / 1.609344;
    }

    /**
     * Degree-days are sums of differences above a base temperature, so only the 1.8 scale applies
     * and not the 32-degree offset: 100 gives 180.
     */
    public Double gddCelsiusToGddFahrenheit(Double x){
        return x * 1.8;
    }

    public Double hectareToAcre(Double x){
        return x * 2.47105;
    }

    public Double acreToHectare(Double x){
        return x * 0.404686;
    }

    public Double metersToFeet(Double x){
        return x * 3.28084;
    }

    public Double feetToMeters(Double x){
        return x * 0.3048;
    }

    public Double squaredFeetToSquaredMeters(Double squaredFeets){
        return squaredFeets * 0.092903;
    }

    public Double squaredMetersToSquaredFeet(Double squaredMeters){
        return squaredMeters * 10.7639;
    }

    public Double hectareToSquaredMeters(Double hectare){
        return hectare * 10000;
    }

    public Double squaredMetersToHectare(Double squaredMeters){
        return squaredMeters * 0.0001;
    }

    /**
     * Math.round returns a long and rounds halves toward positive infinity, so 1234 gives 1230,
     * 1235 gives 1240 and -1235 gives -1230.
     */
    public Double roundToTens(Double x){
        return new Double(Math.round(x/10) * 10);
    }

    public Double roundToThousands(Double x){
        return new Double(Math.round(x/1000) * 1000);
    }

    /**
     * Rewrites the minimum, default and maximum of the passed object and returns that same object.
     * The stored unit stays as it was, and only the converted label is set. Units other than the
     * raw codes "hec" and "m2" leave the object untouched, and a null unit throws.
     */
    public PlantPopulation convertPlantPopulation(PlantPopulation plantPopulation){
        if(plantPopulation.getUnit().equals("hec")){
            // Plants per hectare times hectares per acre. For example, 80000 becomes 32375 and is
            // then rounded to 32000.
            plantPopulation.setMinimumPopulation(roundToThousands(acreToHectare(plantPopulation.getMinimumPopulation())));
            plantPopulation.setDefaultPopulation(roundToThousands(acreToHectare(plantPopulation.getDefaultPopulation())));
            plantPopulation.setMaximumPopulation(roundToThousands(acreToHectare(plantPopulation.getMaximumPopulation())));
            plantPopulation.setUnitConverted(mContext.getString(R.string.acre));
        }
        if(plantPopulation.getUnit().equals("m2")){
            // Plants per square metre times square metres per square foot.
            plantPopulation.setMinimumPopulation(squaredFeetToSquaredMeters(plantPopulation.getMinimumPopulation()));
            plantPopulation.setDefaultPopulation(squaredFeetToSquaredMeters(plantPopulation.getDefaultPopulation()));
            plantPopulation.setMaximumPopulation(squaredFeetToSquaredMeters(plantPopulation.getMaximumPopulation()));
            plantPopulation.setUnitConverted(mContext.getString(R.string.ft2));
        }
        return plantPopulation;
    }

    /**
     * Same in-place pattern as convertPlantPopulation. Only "cm" is converted, so 5 cm becomes
     * about 1.97 in, and any other unit is returned unchanged.
     */
    public PlantingDepth convertPlantingDepth(PlantingDepth plantingDepth){
        if(plantingDepth.getUnit().equals("cm")){
            plantingDepth.setMinimumDepth(centimetersToInches(plantingDepth.getMinimumDepth()));
            plantingDepth.setDefaultDepth(centimetersToInches(plantingDepth.getDefaultDepth()));
            plantingDepth.setMaximumDepth(centimetersToInches(plantingDepth.getMaximumDepth()));
            plantingDepth.setUnitConverted(mContext.getString(R.string.in));
        }
        return plantingDepth;
    }

    /**
     * In non-metric mode 32000 plants per acre gives about 79073.6 per hectare. Because of the
     * thousands rounding in convertPlantPopulation, the round trip does not restore 80000. The
     * unit is compared with localized resource strings, not the raw codes convertPlantPopulation
     * checks.
     */
    public Double convertFieldSeasonPlantsPerHectare(Double plantsPerHectare, String unit){
        Double pHectare = plantsPerHectare;

        if(!appDelegate.usesMetricSystem && pHectare != null){

            // Plants per acre times acres per hectare, and plants per square foot times square feet
            // per square metre: the reverse of convertPlantPopulation.
            if(unit.equals(mContext.getString(R.string.hec))){
                pHectare = hectareToAcre(pHectare);
            }
            if(unit.equals(mContext.getString(R.string.m22))){
                pHectare = squaredMetersToSquaredFeet(pHectare);
            }

        }

        // A null input comes back as 0.0 in either unit mode.
        if(pHectare == null){
            pHectare = 0.0;
        }

        return pHectare;
    }

    /**
     * A null depth yields 0.0. A non-metric depth is turned from inches into centimetres.
     */
    public Double convertFieldSeasonPlantingDepth(Double plantingDepth){
        Double pDepth = plantingDepth;

        if(!appDelegate.usesMetricSystem && pDepth != null){
            // 2 inches gives 5.08 centimetres.
            pDepth = inchesToCentimeters(pDepth);
        }

        if(pDepth == null){
            pDepth = 0.0;
        }

        return pDepth;
    }
}
