package com.calbelio.agroclimatepro.util;

import android.content.Context;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;

/**
 * Unit conversions for display and storage. Every method unboxes its Double argument, so a null
 * argument throws, except in the two convertFieldSeason methods, which check for null first.
 */
public class ConversionMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public ConversionMethods(Context context){
        this.mContext = context;
    }

    public Double mean (Double x, Double y){
        return (x+y)/2;
    }

    public Double celciusToFahrenheit(Double x){
        Double c = x * 9/5 + 32;
        return c;
    }

    public Double fahrenheitToCelcius(Double x){
        Double c = (x - 32)/1.80;
        return c;
    }

    public Double metersPerSecondToKilometersPerHour(Double x){
        Double kph = x * 3600 / 1000;
        return kph;
    }

    public Double metersPerSecondToMilesPerHour(Double x){
        Double mph = x * 3600 / 1609.344;
        return mph;
    }

    public Double milimetersToInches(Double x){
        Double i = x / 25.4;
        return i;
    }

    public Double inchesToMilimeters(Double x){
        Double i = x * 25.4;
        return i;
    }

    public Double centimetersToInches(Double x){
        Double i = x / 2.54;
        return i;
    }

    public Double inchesToCentimeters(Double x){
        Double i = x * 2.54;
        return i;
    }

    public Double metersToKilometers(Double x){
        Double i = x / 1000;
        return i;
    }

    public Double milesToKilometers(Double x){
        Double m = x * 1.609344;
        return m;
    }

    public Double kilometersToMiles(Double x){
        Double m = x / 1.609344;
        return m;
    }

    public Double gddCelsiusToGddFahrenheit(Double x){
        Double g = x * 1.8;
        return g;
    }

    public Double hectareToAcre(Double x){
        Double a = x * 2.47105;
        return a;
    }

    public Double acreToHectare(Double x){
        Double h = x * 0.404686;
        return h;
    }

    public Double metersToFeet(Double x){
        Double f = x * 3.28084;
        return f;
    }

    public Double feetToMeters(Double x){
        Double m = x * 0.3048;
        return m;
    }

    public Double squaredFeetToSquaredMeters(Double squaredFeets){
        Double squaredMeters = squaredFeets * 0.092903;
        return squaredMeters;
    }

    public Double squaredMetersToSquaredFeet(Double squaredMeters){
        Double squaredFeets = squaredMeters * 10.7639;
        return squaredFeets;
    }

    public Double hectareToSquaredMeters(Double hectare){
        Double squareMeters = hectare * 10000;
        return squareMeters;
    }

    public Double squaredMetersToHectare(Double squaredMeters){
        Double hectare = squaredMeters * 0.0001;
        return hectare;
    }

    public Double roundToTens(Double x){
        // Math.round rounds halves upward, so 125 becomes 130 and -125 becomes -120.
        Double r = new Double(Math.round(x/10) * 10);
        return r;
    }

    public Double roundToThousands(Double x){
        // For example, 197684 divided by 1000 is 197.684, which rounds to 198 and gives 198000.
        Double r = new Double(Math.round(x/1000) * 1000);
        return r;
    }

    /**
     * This mutates and returns the same object. Only the values and unitConverted change while
     * unit stays as it was, so at most one branch runs. The unit is matched against the literals
     * "hec" and "m2", not against string resources.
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
     * A null value yields 0.0. Conversion happens only when the app is not metric. In that case
     * unit must be non-null, and it is compared against string resources.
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
            pDepth = inchesToCentimeters(pDepth);
        }

        if(pDepth == null){
            pDepth = 0.0;
        }

        return pDepth;
    }
}
