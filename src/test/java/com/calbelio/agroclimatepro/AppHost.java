package com.calbelio.agroclimatepro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.Md5Encrypt;
import com.calbelio.agroclimatepro.view.LoginViewController;
import com.calbelio.agroclimatepro.view.MainViewController;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the backend stand-in, pointing the app at it,
 * building the activities the app starts, waiting for its loaders, reading and tapping list rows.
 */
public final class AppHost {
    private static BackendStandIn backend;
    /** The app's loaders run one after another, as AsyncTask's default executor runs them. */
    private static final ExecutorService loaders = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger();
    private static int users;

    private AppHost() {
    }

    /** A fresh app (its shared delegate and main screen forgotten) pointed at the backend stand-in. */
    public static BackendStandIn freshApp() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
        }
        ReflectionHelpers.setStaticField(AppDelegate.class, "instance", null);
        // As in a fresh process: no screen of an earlier run is reachable through its static instance.
        try {
            for (ActivityInfo screen : RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                Class<?> cls = Class.forName(screen.name);
                ReflectionHelpers.callStaticMethod(cls, "setActivityInstance", ReflectionHelpers.ClassParameter.from(cls, null));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            loaders.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        AppDelegate app = AppDelegate.getInstance();
        app.setWeatherUrl(backend.getWeatherUrl());
        app.setCropDataUrl(backend.getCropDataUrl());
        app.setForecastUrl(backend.getForecastUrl());
        return backend;
    }

    /** Runs the main looper, with the loaders' threads going on, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's loaders, and what their results start, run to the end. */
    public static void settle() {
        waitFor("the loaders", () -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A user registered at the backend stand-in, with the password "secret": the backend's answer. */
    public static JSONObject newUser() {
        try {
            JSONObject user = new JSONObject().put("name", "Ann Lee")
                    .put("email", "user" + (++users) + "." + System.nanoTime() + "@example.org")
                    .put("password", new Md5Encrypt().md5("secret"));
            return call("POST", backend.getCropDataUrl() + "/user", new JSONObject().put("user", user)).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field of the user's farm at the station, posted to the backend stand-in as the app posts one: its id. */
    public static String newField(JSONObject user, String name, String stationId, String soilId) throws Exception {
        JSONObject field = new JSONObject().put("name", name)
                .put("location", new JSONObject().put("lat", 29.6).put("lon", -82.4))
                .put("weatherStations", new org.json.JSONArray().put(stationId))
                .put("soil", new JSONObject().put("type", soilId))
                .put("farm", user.getJSONArray("farms").getJSONObject(0).getString("farm"))
                .put("area", 10.0);
        return call("POST", backend.getCropDataUrl() + "/field", new JSONObject().put("field", field))
                .getJSONObject("data").getString("_id");
    }

    /** A season of the field, posted as the app posts one (planting date yyyy-MM-dd): its id. */
    public static String newSeason(String fieldId, String commodityId, String varietyId, String plantingDate) throws Exception {
        JSONObject season = new JSONObject().put("plantingDate", plantingDate).put("harvestingDate", "")
                .put("field", fieldId).put("commodity", commodityId).put("variety", varietyId).put("irrigated", true);
        return call("POST", backend.getCropDataUrl() + "/season", new JSONObject().put("season", season))
                .getJSONObject("data").getString("_id");
    }

    /** Sends a request to the backend stand-in as the app would and returns its JSON answer. */
    public static JSONObject call(String method, String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(sc.hasNext() ? sc.next() : "");
        }
    }

    /** Starts the app and signs in through the login screen; returns the main screen, loaded. */
    public static MainViewController signIn(String email, String password) {
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        LoginViewController login = next(main, LoginViewController.class);
        settle();
        type(login, 1, email);
        type(login, 2, password);
        shadowOf(login).clickMenuItem(R.id.action_sign_in);
        settle();
        if (!login.isFinishing()) {
            throw new AssertionError("sign-in failed for " + email);
        }
        return main;
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Every row of the screen's list, laid out as if scrolled through. */
    public static List<View> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts shown in a view and its children, joined by " | ". */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The rows' texts, one per row. */
    public static List<String> rowTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(activity)) {
            texts.add(text(row));
        }
        return texts;
    }

    /** The position of the first row showing the text. */
    public static int rowWith(Activity activity, String shown) {
        List<String> texts = rowTexts(activity);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(shown)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + shown + " in " + texts);
    }

    /** Taps the row as a user would. */
    public static void tapRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        View row = rows(activity).get(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Types into the text field of the row. */
    public static void type(Activity activity, int position, String text) {
        EditText field = find(rows(activity).get(position), EditText.class);
        field.setText(text);
    }

    private static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The map's marker views on the screen: each shows its marker's title. */
    public static List<TextView> markers(Activity activity) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, "marker:", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        List<TextView> markers = new ArrayList<TextView>();
        for (View v : found) {
            markers.add((TextView) v);
        }
        return markers;
    }

    /** Taps the map marker with the title, then its info window, as a user opens a station or field. */
    public static void openMarker(Activity activity, String title) {
        for (TextView marker : markers(activity)) {
            if (marker.getText().toString().equals(title)) {
                marker.performClick();
                ArrayList<View> info = new ArrayList<View>();
                activity.getWindow().getDecorView().findViewsWithText(info,
                        "info:" + marker.getContentDescription().toString().substring("marker:".length()),
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                info.get(0).performClick();
                return;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** A user's own variety, posted as the app posts one (maturity as the app sends it, or null): its id. */
    public static String newVariety(JSONObject user, String commodityId, String name, JSONObject maturity) throws Exception {
        JSONObject variety = new JSONObject().put("name", name).put("type", "User").put("user", user.getString("_id"))
                .put("commodity", commodityId).putOpt("maturity", maturity);
        return call("POST", backend.getCropDataUrl() + "/variety", new JSONObject().put("variety", variety))
                .getJSONObject("data").getString("_id");
    }

    /** From the loaded main screen, opens the field and taps through a new season to the commodity's variety list. */
    public static com.calbelio.agroclimatepro.view.SelectVarietyViewController openVarieties(Activity main, String field, String commodity) {
        openMarker(main, field);
        Activity seasons = next(main, com.calbelio.agroclimatepro.view.SelectFieldSeasonViewController.class);
        settle();
        shadowOf(seasons).clickMenuItem(R.id.action_add_field_season);
        Activity season = next(seasons, com.calbelio.agroclimatepro.view.AddFieldSeasonViewController.class);
        settle();
        return chooseCommodity(season, commodity);
    }

    /** On a season screen: taps the crop row and the commodity; returns the variety list it opens. */
    public static com.calbelio.agroclimatepro.view.SelectVarietyViewController chooseCommodity(Activity season, String commodity) {
        tapRow(season, rowWith(season, season.getString(R.string.commodity_section)) + 1);
        Activity commodities = next(season, com.calbelio.agroclimatepro.view.SelectCommodityViewController.class);
        settle();
        tapRow(commodities, rowWith(commodities, commodity));
        com.calbelio.agroclimatepro.view.SelectVarietyViewController varieties =
                next(commodities, com.calbelio.agroclimatepro.view.SelectVarietyViewController.class);
        settle();
        return varieties;
    }
}
