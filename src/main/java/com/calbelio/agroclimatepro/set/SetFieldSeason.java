package com.calbelio.agroclimatepro.set;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFieldSeason extends AsyncTask<String, Void, String> {

    Context mContext;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    FieldSeason fieldSeason;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public SetFieldSeason() {
    }

    public void set(Context context, FieldSeason f) {
        this.mContext = context;
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods();
        fieldSeason = f;
        this.execute();
    }

    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/season";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //JSON object to send by POST
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectField = new JSONObject();

        //Planting date from the Date object
        String plantingDate = dateMethods.dateToString(fieldSeason.getPlantingDate(),appDelegate.getDatePersistFormat());

        //Harvest date from the Date object, only for commodities without a phenology model
        String harvestDate = "";
        if (fieldSeason.getCommodity().getPhenologyModel() == false)
            if (fieldSeason.getHarvestDate() != null)
                harvestDate = dateMethods.dateToString(fieldSeason.getHarvestDate(),appDelegate.getDatePersistFormat());

        //Irrigation management
        Boolean irrigated = false;
        if (fieldSeason.getIrrigationManagement().getIrrigationMgmtId() == 1)
            irrigated = true;

        //Convert plant population and planting depth to the units sent to the web service
        Double plantsPerHectare=0.0;
        Double plantingDepth=0.0;
        //Only if the commodity has a plant population
        if (fieldSeason.getCommodity().getPlantPopulation() != null) {
            plantsPerHectare = conversionMethods.convertFieldSeasonPlantsPerHectare(fieldSeason.getPlantsPerHectare(), fieldSeason.getCommodity().getPlantPopulation().getUnit().toString());
            plantingDepth = conversionMethods.convertFieldSeasonPlantingDepth(fieldSeason.getPlantingDepth());
        }

        try {
            jsonObjectField.put("plantingDate", plantingDate);
            jsonObjectField.put("harvestingDate", harvestDate);
            //Only if the commodity has a plant population
            if (fieldSeason.getCommodity().getPlantPopulation() != null){
                jsonObjectField.put("plantsPerHectare", plantsPerHectare);
                jsonObjectField.put("plantingDepth", plantingDepth);
            }
            jsonObjectField.put("field", fieldSeason.getField().getFieldId());
            jsonObjectField.put("commodity", fieldSeason.getCommodity().getCommodityId());
            jsonObjectField.put("variety", fieldSeason.getVariety().getVarietyId());
            jsonObjectField.put("irrigated", irrigated);
            jsonObjectParent.put("season", jsonObjectField);
        } catch (JSONException e) {
        }

        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getPostMethod());
    }

    @Override
    //This method will return the messages from the webservice to confirm if the POST was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    JSONObject seasonObj = json.getJSONObject("data");
                    if (seasonObj != null) {
                        //We assign to the new Field Season the Field Season Id returned in the JSON
                        appDelegate.getNewFieldSeason().setFieldSeasonId(seasonObj.getString("_id"));
                        AddFieldSeasonViewController.getActivityInstance().fieldSeasonSet();
                    } else {
                        AddFieldSeasonViewController.getActivityInstance().fieldSeasonSetFailed();
                    }
                } else {
                    AddFieldSeasonViewController.getActivityInstance().fieldSeasonSetFailed();
                }
            } catch (JSONException e) {
                AddFieldSeasonViewController.getActivityInstance().fieldSeasonSetFailed();
                e.printStackTrace();
            }
        } else {
            AddFieldSeasonViewController.getActivityInstance().fieldSeasonSetFailed();
        }
    }

}
