package com.calbelio.agroclimatepro.util;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for the AsyncTasks in get, set, edit and delete; call it off the UI thread.
 * Each method returns the response body, or null when the request fails or the status is not 2xx.
 */
public class HTTPDataHandler {

    AppDelegate appDelegate = AppDelegate.getInstance();

    public String GetHTTPData(String urlString) {
        return request(urlString, null, "GET", appDelegate.getDefaultTimeOut());
    }

    /**
     * method is POST, PUT or DELETE; the JSON body is sent with each of them.
     */
    public String PostHTTPData(String urlString, JSONObject json, String method) {
        return request(urlString, json, method, appDelegate.getDefaultTimeOut());
    }

    /**
     * Same as PostHTTPData, with the extended time-out for slow server-side work.
     */
    public String PostHTTPDataP(String urlString, JSONObject json, String method) {
        return request(urlString, json, method, appDelegate.getExtendedTimeOut());
    }

    private String request(String urlString, JSONObject json, String method, Integer timeOut) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(json.toString().getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                body.append(buffer, 0, n);
            }
            reader.close();
            connection.disconnect();
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
