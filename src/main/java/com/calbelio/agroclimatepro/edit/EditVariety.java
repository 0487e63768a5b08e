/*
 * Sends a variety's edited name, commodity and maturity to the server in the background and
 * reports the result to the variety-editing screen. edit stores the context and the variety, then
 * starts the task. doInBackground builds a {"variety": {...}} body whose maturity shape depends on
 * the commodity's maturity type, and sends it to the variety's URL with AppDelegate's put method.
 * onPostExecute calls varietyEdited or varietyEditFailed on EditVarietyViewController's current
 * instance.
 */
package com.calbelio.agroclimatepro.edit;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.EditVarietyViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class EditVariety extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Variety varietyS;

    Context mContext;

    public void edit(Context context, Variety variety){
        mContext = context;
        varietyS = variety;
        execute();
    }

    protected String doInBackground(String... params) {
        String urlString = appDelegate.getCropDataUrl()+"/variety/"+varietyS.getVarietyId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectVariety = new JSONObject();
        JSONObject jsonObjectMaturity = new JSONObject();
        try {
            jsonObjectVariety.put("name", varietyS.getName());
            // Every edited variety is sent with type "User" and the signed-in user's id.
            jsonObjectVariety.put("type", "User");
            jsonObjectVariety.put("user",appDelegate.getCurrentUser().getUserId());
            jsonObjectVariety.put("commodity",varietyS.getCommodity().getCommodityId());

            // For CRM or MG commodities the maturity is a code: {"maturity": {"code": {"type":
            // {"name", "abbr"}, "value"}}}.
            if (varietyS.getCommodity().getMaturityType().equals("CRM") || varietyS.getCommodity().getMaturityType().equals("MG")){

                jsonObjectMaturity.put("code", (new JSONObject())
                        .put("type",(new JSONObject())
                                .put("name",varietyS.getMaturity().getName())
                                .put("abbr",varietyS.getMaturity().getAbbreviation()))
                        .put("value",varietyS.getMaturity().getValue()));
                jsonObjectVariety.put("maturity",jsonObjectMaturity);
            }

            // For LC commodities the maturity holds only the life-cycle name. Any other maturity
            // type sends no "maturity" key at all.
            if (varietyS.getCommodity().getMaturityType().equals("LC")){
                jsonObjectMaturity.put("lifeCycle", varietyS.getLifeCycle().getName());
                jsonObjectVariety.put("maturity",jsonObjectMaturity);
            }

            jsonObjectParent.put("variety",jsonObjectVariety);
        } catch (JSONException e) {

        }
        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, appDelegate.getPutMethod());
    }

    protected void onPostExecute(String stream) {
        // A null response, unparsable JSON or a reply without a "data" object all end in
        // varietyEditFailed.
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws here, so the catch below reports the
                    // failure.
                    JSONObject varietyObj = json.getJSONObject("data");
                    if (varietyObj!=null){
                        EditVarietyViewController.getActivityInstance().varietyEdited();
                    }else{
                        EditVarietyViewController.getActivityInstance().varietyEditFailed();
                    }
                }else{
                    EditVarietyViewController.getActivityInstance().varietyEditFailed();
                }
            } catch (JSONException e) {
                EditVarietyViewController.getActivityInstance().varietyEditFailed();
                e.printStackTrace();
            }
        }else{
            EditVarietyViewController.getActivityInstance().varietyEditFailed();
        }        
    }

}
