/*
 * Sends a field season's edited details to the server in the background and reports the result to
 * the season-editing screen. edit creates the converter and date helpers from the context, stores
 * the season, then starts the task. doInBackground formats the dates, works out the irrigation
 * flag and the plant-population values, builds a {"season": {...}} body and sends it with
 * AppDelegate's put method. onPostExecute calls fieldSeasonEdited or fieldSeasonEditFailed on
 * EditFieldSeasonViewController's current instance.
 */
package com.calbelio.agroclimatepro.edit;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditFieldSeasonViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFieldSeason extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    FieldSeason fieldSeason;

    Context mContext;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    public void edit(Context context, FieldSeason fieldSeason){
        mContext = context;
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods();
        this.fieldSeason = fieldSeason;
        execute();
    }

    protected String doInBackground(String... params) {
        String urlString = appDelegate.getCropDataUrl()+"/season/"+ fieldSeason.getFieldSeasonId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectField = new JSONObject();
        // The planting date is turned into text with AppDelegate's persist format, the same format
        // used for the harvest date.
        String plantingDate = dateMethods.dateToString(fieldSeason.getPlantingDate(), appDelegate.getDatePersistFormat());
        // harvestingDate stays an empty string unless the commodity has no phenology model and a
        // harvest date is set.
        String harvestDate = "";
        if (!fieldSeason.getCommodity().getPhenologyModel()){
            if(fieldSeason.getHarvestDate()!=null) {
                harvestDate = dateMethods.dateToString(fieldSeason.getHarvestDate(), appDelegate.getDatePersistFormat());
            }
        }

        // Only irrigation management id 1 counts as irrigated; any other id sends false.
        Boolean irrigated = false;
        if (fieldSeason.getIrrigationManagement().getIrrigationMgmtId() == 1){
            irrigated = true;
        }

        // These stay at 0.0 when the commodity has no plant population, and in that case they are
        // not sent.
        Double plantsPerHectare = 0.0;
        Double plantingDepth = 0.0;

        if (fieldSeason.getCommodity().getPlantPopulation() != null){
            // The entered count and the population's unit both go to
            // convertFieldSeasonPlantsPerHectare. The planting depth is converted in the same
            // branch.
            plantsPerHectare = conversionMethods.convertFieldSeasonPlantsPerHectare(
                    fieldSeason.getPlantsPerHectare(),fieldSeason.getCommodity().getPlantPopulation().getUnit());

            plantingDepth = conversionMethods.convertFieldSeasonPlantingDepth(fieldSeason.getPlantingDepth());
        }

        try {

            jsonObjectField.put("plantingDate",plantingDate);
            jsonObjectField.put("harvestingDate",harvestDate);

            // The same check is repeated here, so commodities without a plant population leave
            // both keys out of the body entirely instead of sending zeros.
            if (fieldSeason.getCommodity().getPlantPopulation() != null){
                jsonObjectField.put("plantsPerHectare",plantsPerHectare);
                jsonObjectField.put("plantingDepth",plantingDepth);
            }

            // The related records are sent by id only: field, commodity and variety.
            jsonObjectField.put("field",fieldSeason.getField().getFieldId());
            jsonObjectField.put("commodity",fieldSeason.getCommodity().getCommodityId());
            jsonObjectField.put("variety",fieldSeason.getVariety().getVarietyId());
            jsonObjectField.put("irrigated",irrigated);

            jsonObjectParent.put("season",jsonObjectField);

        } catch (JSONException e) {

        }
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getPutMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // fieldSeasonEditFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject seasonObj = json.getJSONObject("data");
                    if (seasonObj!=null){
                        EditFieldSeasonViewController.getActivityInstance().fieldSeasonEdited();
                    }else{
                        EditFieldSeasonViewController.getActivityInstance().fieldSeasonEditFailed();
                    }
                }else{
                    EditFieldSeasonViewController.getActivityInstance().fieldSeasonEditFailed();
                }
            } catch (JSONException e) {
                EditFieldSeasonViewController.getActivityInstance().fieldSeasonEditFailed();
                e.printStackTrace();
            }
        }else{
            EditFieldSeasonViewController.getActivityInstance().fieldSeasonEditFailed();
        }        
    }

}
