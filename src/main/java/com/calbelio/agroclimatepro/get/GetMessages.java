/*
 * Downloads the current user's notification messages in the background, stores them in AppDelegate
 * and tells NotificationsViewController whether loading succeeded. get keeps the context and
 * starts the task with no arguments. doInBackground requests the user's notification URL.
 * onPostExecute parses the "data" array into Message objects, attaching an optional field and
 * season to each, then calls messagesLoaded or messagesLoadFailed. An AsyncTask instance executes
 * once, so each reload needs a new GetMessages.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.Message;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.NotificationsViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessages extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DateMethods dateMethods = new DateMethods();

    public void get(Context context){
        mContext = context;
        // No parameters are passed, because the URL is built entirely from AppDelegate state.
        this.execute();
    }

    @Override
    protected String doInBackground(String... strings) {

        // getCurrentUser must already hold a user by the time this runs on the background thread.
        String stringUrl = appDelegate.getCropDataUrl() + "/notification/user/" + appDelegate.getCurrentUser().getUserId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        // A null response is treated as a failed load in onPostExecute.
        return httpDataHandler.GetHTTPData(stringUrl);
    }

    // Método inmediatamente después de ejecutar el hilo.
    @Override
    protected void onPostExecute(String stream) {
        if (stream != null){
            try{
                JSONObject json = new JSONObject(stream);
                if (json != null) {
                    // The list is emptied before "data" is read. If "data" is missing, the list
                    // stays empty and messagesLoadFailed is called. A failure midway keeps the
                    // messages parsed so far.
                    appDelegate.setMessages(new ArrayList<Message>());
                    JSONArray messagesArray = json.getJSONArray("data");

                    for (int i = 0; i < messagesArray.length(); i++){
                        JSONObject messageObject = messagesArray.getJSONObject(i);
                        Message message = new Message();
                        // "_id", "datetime" and the nested "message" object with "title",
                        // "subtitle" and "body" are required, and a missing one throws
                        // JSONException, which ends in messagesLoadFailed.
                        message.setMessageId(messageObject.getString("_id"));
                        // "datetime" is read as a long and converted to a date by
                        // DateMethods.timeStampToDate.
                        message.setDate(dateMethods.timeStampToDate(messageObject.getLong("datetime")));
                        JSONObject mObject = messageObject.getJSONObject("message");
                        message.setTitle(mObject.getString("title"));
                        message.setSubtitle(mObject.getString("subtitle"));
                        message.setMessage(mObject.getString("body"));
                        // "field" and "season" are optional. A message without them leaves those
                        // properties unset, but when present each must carry "_id" and "name".
                        if (messageObject.has("field")){
                            JSONObject fObject = messageObject.getJSONObject("field");
                            Field field = new Field();
                            field.setFieldId(fObject.getString("_id"));
                            field.setName(fObject.getString("name"));
                            message.setField(field);
                        }
                        if (messageObject.has("season")){
                            JSONObject sObject = messageObject.getJSONObject("season");
                            FieldSeason fieldSeason = new FieldSeason();
                            fieldSeason.setFieldSeasonId(sObject.getString("_id"));
                            fieldSeason.setName(sObject.getString("name"));
                            message.setFieldSeason(fieldSeason);
                        }
                        appDelegate.getMessages().add(message);
                    }
                    // The view is notified only after every message is in the list.
                    NotificationsViewController.getActivityInstance().messagesLoaded();
                }else{
                    NotificationsViewController.getActivityInstance().messagesLoadFailed();
                }
            } catch (JSONException e) {
                NotificationsViewController.getActivityInstance().messagesLoadFailed();
                e.printStackTrace();
            }
        }else{
            NotificationsViewController.getActivityInstance().messagesLoadFailed();
        }
    }
}
