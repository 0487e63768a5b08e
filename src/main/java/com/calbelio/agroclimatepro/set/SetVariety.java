/*
 * Creates a user-owned crop variety on the crop data web service and reports the result to the
 * add-variety screen. set stores the context and variety and starts the task. doInBackground
 * builds the JSON body, attaching maturity details chosen by the commodity's maturity type, and
 * posts it. onPostExecute calls varietySet when the reply parses and holds a data object, and
 * calls varietySetFailed for a null reply, invalid JSON or a missing data object.
 */
package com.calbelio.agroclimatepro.set;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.AddVarietyViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVariety extends AsyncTask<String, Void, String> {
    Context mContext;
    Variety varietyS;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public SetVariety() {
    }

    public void set(Context context, Variety v) {
        this.mContext = context;
        varietyS = v;
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {

        String urlString = appDelegate.getCropDataUrl()+"/variety/";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        //the JSON object to send by POST
        JSONObject jsonObjectParent = new JSONObject();
        JSONObject jsonObjectVariety = new JSONObject();
        JSONObject jsonObjectMaturity = new JSONObject();

        try {
            jsonObjectVariety.put("name",varietyS.getName());
            jsonObjectVariety.put("type","User");
            // The owner is the current AppDelegate user, so a current user must exist before this
            // task runs.
            jsonObjectVariety.put("user",appDelegate.getCurrentUser().getUserId());
            jsonObjectVariety.put("commodity",varietyS.getCommodity().getCommodityId());

            // For "CRM" or "MG" the maturity is a code: name N, abbreviation A and value 95
            // produce {"maturity": {"code": {"type": {"name": "N", "abbr": "A"}, "value": 95}}}.
            // For "LC" it is {"maturity": {"lifeCycle": name}}, and any other type sends no
            // maturity key.
            if (varietyS.getCommodity().getMaturityType().equals("CRM") || varietyS.getCommodity().getMaturityType().equals("MG") ){
                jsonObjectMaturity.put("code", new JSONObject().put("type",new JSONObject().put("name",varietyS.getMaturity().getName()).put("abbr",varietyS.getMaturity().getAbbreviation())).put("value",varietyS.getMaturity().getValue()));
                jsonObjectVariety.put("maturity",jsonObjectMaturity);
            }
            if (varietyS.getCommodity().getMaturityType().equals("LC")){
                jsonObjectMaturity.put("lifeCycle",varietyS.getLifeCycle().getName());
                jsonObjectVariety.put("maturity",jsonObjectMaturity);
            }
            // If a put throws, the catch below discards the error and the body built so far is
            // still posted.
            jsonObjectParent.put("variety", jsonObjectVariety);
        } catch (JSONException e) {
        }

        String postMethod = appDelegate.getPostMethod();

        return httpDataHandler.PostHTTPData(urlString, jsonObjectParent, postMethod);
    }

    @Override
    //This method will return the messages from the web service to confirm if the POST was correct or not.
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // A missing or non-object "data" throws and reaches the catch, so it reports
                    // failure.
                    JSONObject varietyObj = json.getJSONObject("data");
                    if (varietyObj != null) {
                        AddVarietyViewController.getActivityInstance().varietySet();
                    } else {
                        AddVarietyViewController.getActivityInstance().varietySetFailed();
                    }
                } else {
                    AddVarietyViewController.getActivityInstance().varietySetFailed();
                }
            } catch (JSONException e) {
                AddVarietyViewController.getActivityInstance().varietySetFailed();
                e.printStackTrace();
            }
        } else {
            AddVarietyViewController.getActivityInstance().varietySetFailed();
        }
    }

}
