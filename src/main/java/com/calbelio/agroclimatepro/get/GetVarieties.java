/*
 * Loads the crop varieties available for the selected commodity and the current user, and stores
 * them on AppDelegate's selected commodity. get() starts the task with the commodity id and user
 * id, and doInBackground fetches the list on a worker thread. onPostExecute, on the UI thread,
 * parses three groups (generic, commercial and user) into Variety objects with an optional life
 * cycle and maturity. It then stores the non-empty groups as a list of lists plus one flat list,
 * and finally calls SelectVarietyViewController's varietiesLoaded or varietiesLoadFailed.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Commodity;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.model.Maturity;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.SelectVarietyViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance runs once, so a new GetVarieties is needed for each load.
 */
public class GetVarieties extends AsyncTask <String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods = new DateMethods();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    
    public void get (Context context, Commodity commodity) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        
        // AppDelegate must already hold a current user, since its id is read here before the task
        // starts.
        execute(commodity.getCommodityId(), appDelegate.getCurrentUser().getUserId());
    }
    
    @Override
    protected String doInBackground(String... params) {
        // For example, commodity C1 and user U1 give .../varieties/commodity/C1/user/U1.
        String urlString = appDelegate.getCropDataUrl() + "/varieties/commodity/" + params[0] + "/user/" + params[1];
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(urlString);
    }
    
    @Override
    protected void onPostExecute(String stream) {
        try {
            
            if (stream != null) {
                JSONObject json = new JSONObject(stream);
                
                if (json != null) {
                    // Cleared before parsing, and the groups are added only at the end. After an
                    // error past this point the grouped list stays empty, while allVarieties keeps
                    // its earlier value because setAllVarieties has not run.
                    appDelegate.getCommoditySelected().setVarieties(new ArrayList<>());
                    // A missing data key throws into the catch and reports varietiesLoadFailed.
                    JSONObject data = json.getJSONObject("data");
                    
                    if (data != null) {
                        JSONArray genericVarietiesObj = data.getJSONArray("generic");
                        // One counter runs across all three groups. With 2 generic, 3 commercial
                        // and 1 user variety, the indexes are 0-1, 2-4 and 5, matching each
                        // variety's position in allVarieties.
                        int index = 0;
                        
                        ArrayList<Variety> allVarieties = new ArrayList<Variety>();
                        ArrayList<Variety> genericVarieties = new ArrayList<Variety>();
                        for (int i = 0; i < genericVarietiesObj.length(); i++) {
                            JSONObject varietyObj = genericVarietiesObj.getJSONObject(i);
                            Variety variety = new Variety();
                            variety.setVarietyId(varietyObj.getString("_id"));
                            variety.setName(varietyObj.getString("name"));
                            variety.setType(varietyObj.getString("type"));

                            // Maturity is optional: an absent or null maturity leaves both the
                            // life cycle and the maturity unset.
                            if (varietyObj.has("maturity") && !varietyObj.isNull("maturity")) {
                                JSONObject maturityObj = varietyObj.getJSONObject("maturity");
    
                                // isNull is true both for a missing key and for a JSON null, so
                                // either one skips the life cycle.
                                if (!maturityObj.isNull("lifeCycle")) {
                                    LifeCycle lifeCycle = new LifeCycle();
                                    lifeCycle.setName(maturityObj.getString("lifeCycle"));
                                    variety.setLifeCycle(lifeCycle);
                                }
    
                                if (!maturityObj.isNull("code")) {
                                    Maturity maturity = new Maturity();
                                    // A present code must hold a type object with name and abbr;
                                    // otherwise the JSONException fails the whole load, not just
                                    // this variety.
                                    JSONObject mCode = maturityObj.getJSONObject("code");
                                    JSONObject mType = mCode.getJSONObject("type");
                                    maturity.setName(mType.getString("name"));
                                    maturity.setAbbreviation(mType.getString("abbr"));
    
                                    // MG values use the one-decimal format and CRM values the
                                    // zero-decimal format. Any other abbreviation leaves the value
                                    // format unset.
                                    if (maturity.getAbbreviation().equals("MG"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatOne());
    
                                    if (maturity.getAbbreviation().equals("CRM"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatZero());
                                    // Reads value from the same code object already held in mCode.
                                    maturity.setValue(maturityObj.getJSONObject("code").getDouble("value"));
                                    variety.setMaturity(maturity);
                                }

                            }
                            // Every variety gets the next number whatever its group, keeping
                            // indexes unique in the flat list.
                            variety.setIndex(index);
                            index++;
                            genericVarieties.add(variety);
                            allVarieties.add(variety);
                        }
                        
                        // The commercial and user groups are parsed exactly like the generic
                        // group, so any change to field or maturity handling has to be repeated in
                        // all three loops.
                        JSONArray commercialVarietiesObj = data.getJSONArray("commercial");
                        ArrayList<Variety> commercialVarieties = new ArrayList<Variety>();
                        for (int i = 0; i < commercialVarietiesObj.length(); i++) {
                            JSONObject varietyObj = commercialVarietiesObj.getJSONObject(i);
                            Variety variety = new Variety();
                            variety.setVarietyId(varietyObj.getString("_id"));
                            variety.setName(varietyObj.getString("name"));
                            variety.setType(varietyObj.getString("type"));

                            if (varietyObj.has("maturity") && !varietyObj.isNull("maturity") ) {
                                JSONObject maturityObj = varietyObj.getJSONObject("maturity");

                                if (!maturityObj.isNull("lifeCycle")) {
                                    LifeCycle lifeCycle = new LifeCycle();
                                    lifeCycle.setName(maturityObj.getString("lifeCycle"));
                                    variety.setLifeCycle(lifeCycle);
                                }

                                if (!maturityObj.isNull("code")) {
                                    Maturity maturity = new Maturity();
                                    JSONObject mCode = maturityObj.getJSONObject("code");
                                    JSONObject mType = mCode.getJSONObject("type");
                                    maturity.setName(mType.getString("name"));
                                    maturity.setAbbreviation(mType.getString("abbr"));
    
                                    if (maturity.getAbbreviation().equals("MG"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatOne());
    
                                    if (maturity.getAbbreviation().equals("CRM"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatZero());
                                    maturity.setValue(maturityObj.getJSONObject("code").getDouble("value"));
                                    variety.setMaturity(maturity);
                                }

                            }
                            variety.setIndex(index);
                            index++;
                            commercialVarieties.add(variety);
                            allVarieties.add(variety);
                        }
                        
                        // As with generic and commercial, a missing user array throws and the
                        // whole load fails.
                        JSONArray userVarietiesObj = data.getJSONArray("user");
                        ArrayList<Variety> userVarieties = new ArrayList<Variety>();
                        for (int i = 0; i < userVarietiesObj.length(); i++) {
                            JSONObject varietyObj = userVarietiesObj.getJSONObject(i);
                            Variety variety = new Variety();
                            variety.setVarietyId(varietyObj.getString("_id"));
                            variety.setName(varietyObj.getString("name"));
                            variety.setType(varietyObj.getString("type"));

                            if (varietyObj.has("maturity") && !varietyObj.isNull("maturity") ) {
                                JSONObject maturityObj = varietyObj.getJSONObject("maturity");

                                if (!maturityObj.isNull("lifeCycle")) {
                                    LifeCycle lifeCycle = new LifeCycle();
                                    lifeCycle.setName(maturityObj.getString("lifeCycle"));
                                    variety.setLifeCycle(lifeCycle);
                                }

                                if (!maturityObj.isNull("code")) {
                                    Maturity maturity = new Maturity();
                                    JSONObject mCode = maturityObj.getJSONObject("code");
                                    JSONObject mType = mCode.getJSONObject("type");
                                    maturity.setName(mType.getString("name"));
                                    maturity.setAbbreviation(mType.getString("abbr"));
    
                                    if (maturity.getAbbreviation().equals("MG"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatOne());
    
                                    if (maturity.getAbbreviation().equals("CRM"))
                                        maturity.setValueFormat(appDelegate.getPrecisionFormatZero());
                                    maturity.setValue(maturityObj.getJSONObject("code").getDouble("value"));
                                    variety.setMaturity(maturity);
                                }

                            }
                            variety.setIndex(index);
                            index++;
                            userVarieties.add(variety);
                            allVarieties.add(variety);
                        }
                        
                        // Empty groups are left out, so a group's position does not identify its
                        // type; with no commercial varieties, for example, the user group sits at
                        // position 1.
                        if (genericVarieties.size() > 0)
                            appDelegate.getCommoditySelected().getVarieties().add(genericVarieties);
    
                        if (commercialVarieties.size() > 0)
                            appDelegate.getCommoditySelected().getVarieties().add(commercialVarieties);
    
                        if (userVarieties.size() > 0)
                            appDelegate.getCommoditySelected().getVarieties().add(userVarieties);
    
                        // The flat list holds generic, then commercial, then user varieties, in
                        // the same order as their indexes.
                        appDelegate.getCommoditySelected().setAllVarieties(allVarieties);
                    }
                    
                    // Reached only after all three arrays parsed without error.
                    SelectVarietyViewController.getActivityInstance().varietiesLoaded();
                    
                } else {
                    
                    SelectVarietyViewController.getActivityInstance().varietiesLoadFailed();
                }
                
            }
            else {
                
                SelectVarietyViewController.getActivityInstance().varietiesLoadFailed();
            }
            
        } catch (JSONException e) {
            // Any parse error, from a missing group to a malformed maturity code, ends here.
            SelectVarietyViewController.getActivityInstance().varietiesLoadFailed();
            e.printStackTrace();
        }
    }
}
