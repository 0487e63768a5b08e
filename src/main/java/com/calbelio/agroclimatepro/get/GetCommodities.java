/*
 * Fetches the commodity list from the crop data service on a background thread. Back on the UI
 * thread, it parses the JSON into Commodity objects and stores them in the shared AppDelegate.
 * Callers start it with get(), which stores the Context and builds the helpers before execute(),
 * because parsing needs them for resource strings and unit conversion. Plant population, planting
 * depth and phenology are filled in only when present and non-null. The result is reported to the
 * commodity selection screen through its static instance.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Commodity;
import com.calbelio.agroclimatepro.model.CommodityType;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.SelectCommodityViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommodities extends AsyncTask<String, Void, String> {
    
    Context mContext;
    
    AppDelegate appDelegate = AppDelegate.getInstance();
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods = new DateMethods();
    
    /**
     * Call this once per instance, because AsyncTask.execute throws IllegalStateException if the
     * same task runs again; create a new GetCommodities for each load.
     */
    public void get(Context context){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.execute();
    }
    
    @Override
    protected String doInBackground(String... params) {
        
        // This runs off the UI thread and ignores params, since the endpoint takes no arguments.
        String urlString = appDelegate.getCropDataUrl() + "/commodities";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        
        // Return the data from specified url
        return httpDataHandler.GetHTTPData(urlString);
    }
    
    protected void onPostExecute(String stream) {
        if(stream != null){
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // The shared list is replaced before parsing, so a JSONException part way
                    // through leaves only the commodities parsed so far in AppDelegate, while the
                    // screen is told the load failed.
                    appDelegate.setCommodities(new ArrayList<com.calbelio.agroclimatepro.model.Commodity>());
                    JSONArray commodities = json.getJSONArray("data");
                    for(int i = 0; i < commodities.length(); i++){
                        JSONObject commodityObj = commodities.getJSONObject(i);
                        Commodity commodity = new Commodity();
                        // These getters throw when a key is missing or has the wrong type, so one
                        // malformed commodity fails the whole load rather than being skipped.
                        commodity.setCommodityId(commodityObj.getString("_id"));
                        commodity.setName(commodityObj.getString("name"));
                        CommodityType commodityType = new CommodityType();
                        commodityType.setCommodityTypeId(commodityObj.getJSONObject("type").getInt("id"));
                        commodityType.setName(commodityObj.getJSONObject("type").getString("name"));
                        commodity.setCommodityType(commodityType);
                        commodity.setGddBase(commodityObj.getString("gdd"));
                        commodity.setChillAccumultion(commodityObj.getBoolean("chill"));
                        commodity.setPhenologyModel(commodityObj.getBoolean("phenologyModel"));
                        
                        // Using has together with isNull treats both an absent key and an explicit
                        // JSON null as no plant population, which leaves that field of the
                        // commodity unset.
                        if(commodityObj.has("plantPopulation") && !commodityObj.isNull("plantPopulation")) {
                            JSONObject plantPopObj = commodityObj.getJSONObject("plantPopulation");
                            PlantPopulation plantPopulation = new PlantPopulation();
                            plantPopulation.setMinimumPopulation(plantPopObj.getDouble("min"));
                            plantPopulation.setDefaultPopulation(plantPopObj.getDouble("def"));
                            plantPopulation.setMaximumPopulation(plantPopObj.getDouble("max"));
                            plantPopulation.setUnit(plantPopObj.getString("unity"));
                            // The display unit defaults to the raw unit string; only "m2" is
                            // swapped for the localized label.
                            plantPopulation.setUnitConverted(plantPopulation.getUnit());
                            if(plantPopulation.getUnit().equals("m2")) plantPopulation.setUnitConverted(mContext.getString(R.string.m2));
                            // The step value is 1.0 unless the unit is "hec", which gets 1000.0.
                            // It is set before conversion, so convertPlantPopulation receives it
                            // along with the label.
                            plantPopulation.setStepValue(1.0);
                            if(plantPopulation.getUnit().equals("hec")) plantPopulation.setStepValue(1000.0);
                            if(!appDelegate.getUsesMetricSystem()) plantPopulation = conversionMethods.convertPlantPopulation(plantPopulation);
                            commodity.setPlantPopulation(plantPopulation);
                        }
                        
                        if(commodityObj.has("plantingDepth") && !commodityObj.isNull("plantingDepth")) {
                            JSONObject plantDepthObj = commodityObj.getJSONObject("plantingDepth");
                            PlantingDepth plantingDepth = new PlantingDepth();
                            plantingDepth.setMinimumDepth(plantDepthObj.getDouble("min"));
                            plantingDepth.setDefaultDepth(plantDepthObj.getDouble("def"));
                            plantingDepth.setMaximumDepth(plantDepthObj.getDouble("max"));
                            plantingDepth.setUnit(plantDepthObj.getString("unity"));
                            // Unlike population, depth keeps the raw unit string as its display
                            // unit and always gets a step of 1.0 before any conversion.
                            plantingDepth.setUnitConverted(plantDepthObj.getString("unity"));
                            plantingDepth.setStepValue(1.0);
                            if(!appDelegate.getUsesMetricSystem()) plantingDepth = conversionMethods.convertPlantingDepth(plantingDepth);
                            commodity.setPlantingDepth(plantingDepth);
                        }
                        
                        if(commodityObj.has("phenology") && !commodityObj.isNull("phenology")) {
                            JSONArray pStagesObj = commodityObj.getJSONArray("phenology");
                            // The stages list is created only when a phenology array is present.
                            // Each entry is a plain string used as the stage ID, and no other
                            // stage fields are set.
                            commodity.setPhenologicalStages(new ArrayList<>());
                            for(int j = 0; j < pStagesObj.length(); j++){
                                String item = pStagesObj.getString(j);
                                PhenologicalStage pStage = new PhenologicalStage();
                                pStage.setStageId(item);
                                commodity.getPhenologicalStages().add(pStage);
                            }
                        }
                        
                        // A commodity is added to the shared list only after every required field,
                        // including varietyMaturity, has parsed.
                        commodity.setMaturityType(commodityObj.getString("varietyMaturity"));
                        appDelegate.getCommodities().add(commodity);
                    }
                    // An empty data array still counts as success and leaves an empty list.
                    SelectCommodityViewController.getActivityInstance().commoditiesLoaded();
                } else {
                    SelectCommodityViewController.getActivityInstance().commoditiesLoadFailed();
                }
            } catch (JSONException e) {
                SelectCommodityViewController.getActivityInstance().commoditiesLoadFailed();
                e.printStackTrace();
            }
        } else {
            // This branch is reached when GetHTTPData returned null.
            SelectCommodityViewController.getActivityInstance().commoditiesLoadFailed();
        }
    }
}
