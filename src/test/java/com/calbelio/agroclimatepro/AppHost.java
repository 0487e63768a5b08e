package com.calbelio.agroclimatepro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.util.AppDelegate;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the backend stand-in, pointing the app at it,
 * building the activities the app starts, waiting for its loaders, reading and tapping list rows.
 */
public final class AppHost {
    private static BackendStandIn backend;

    private AppHost() {
    }

    /** A fresh app (its shared delegate and main screen forgotten) pointed at the backend stand-in. */
    public static BackendStandIn freshApp() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
        }
        ReflectionHelpers.setStaticField(AppDelegate.class, "instance", null);
        ReflectionHelpers.setStaticField(com.calbelio.agroclimatepro.view.MainViewController.class, "activityInstance", null);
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
}
