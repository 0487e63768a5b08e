/*
 * Drives the field screens end to end under Robolectric. Each test starts from a fresh app and a
 * new user, signs in, and works the map, add, season, edit and delete screens through menu clicks
 * and row taps. It then checks both the map markers and the field records read back from the crop
 * data URL. Screens are chained with AppHost.next, and AppHost.settle is called after each save or
 * load before anything is asserted.
 */
package com.calbelio.agroclimatepro;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.AddFieldViewController;
import com.calbelio.agroclimatepro.view.EditFieldViewController;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.SelectFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.SelectVarietyViewController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: fields on the map, add a field, field seasons, edit a field, delete a field. */
@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
    /**
     * The user made in setUp: its email signs in, and its first farm entry decides whose fields
     * fields() reads back.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        // The tests count fields and markers from zero, so the app is reset before the user is
        // made.
        AppHost.freshApp();
        user = AppHost.newUser();
    }

    @Test
    public void fieldsOfTheFarmAreDrawnOnTheMap() throws Exception {
        AppHost.newField(user, "North block", "fl02", "loam");
        // The field is created before sign-in, so it already exists when the map loads its
        // markers.
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");

        assertEquals(1, titles(main, "North block"));
        assertEquals("North block", fields().getJSONObject(0).getString("name"));
    }

    @Test
    public void addAFieldWithItsFirstSeason() throws Exception {
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        // The add menu item puts a marker titled new_field on the map, and opening that marker
        // leads to the add screen; after the save no marker keeps that title.
        shadowOf(main).clickMenuItem(R.id.action_add_field);
        AppHost.openMarker(main, main.getString(R.string.new_field));
        AddFieldViewController add = AppHost.next(main, AddFieldViewController.class);

        // Saving with no name shows the same type_field_name message that FieldRulesTest expects
        // from validateField.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(add.getString(R.string.type_field_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Row 3 holds the name, and the Fairhope and Clay rows pick the station and the soil. The
        // plus button on row 5 adds one acre, which gives the 26 acres that are checked below as
        // hectares.
        AppHost.type(add, 3, "South block");
        AppHost.tapRow(add, AppHost.rowWith(add, "Fairhope"));
        AppHost.tapRow(add, AppHost.rowWith(add, "Clay"));
        AppHost.rows(add).get(5).findViewById(R.id.plus_button).performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        // A valid save opens the season screen, and the field is read back only after the season
        // is saved as well.
        AddFieldSeasonViewController season = AppHost.next(add, AddFieldSeasonViewController.class);

        // Corn with Medium maturity is expected to store the variety id corng110.
        SelectVarietyViewController variety = AppHost.chooseCommodity(season, "Corn");
        AppHost.tapRow(variety, AppHost.rowWith(variety, "Medium maturity"));
        shadowOf(variety).clickMenuItem(R.id.action_save);
        shadowOf(season).clickMenuItem(R.id.action_save);
        // Settling lets the saves go through and both screens finish before the map and the
        // records are checked.
        AppHost.settle();

        assertTrue(add.isFinishing() && season.isFinishing());
        assertEquals(1, titles(main, "South block"));
        assertEquals(0, titles(main, main.getString(R.string.new_field)));
        JSONObject field = fields().getJSONObject(0);
        assertEquals("South block", field.getString("name"));
        assertEquals("clay", field.getJSONObject("soil").getString("type"));
        // Fairhope is expected to select station al01 and to give the location latitude 38.828209.
        assertEquals("al01", field.getJSONArray("weatherStations").getString(0));
        assertEquals(38.828209, field.getJSONObject("location").getDouble("lat"), 1e-9);
        // The area is stored in hectares: 26 acres × 0.404686 = 10.521836.
        assertEquals(26 * 0.404686, field.getDouble("area"), 1e-9);
        // Seasons are read back by field id through the season route of the crop data URL.
        JSONArray seasons = AppHost.call("GET", crop() + "/season/field/" + field.getString("_id"), null).getJSONArray("data");
        assertEquals(1, seasons.length());
        assertEquals("corng110", seasons.getJSONObject(0).getJSONObject("variety").getString("_id"));
    }

    @Test
    public void addAFieldNamedOnlyWithSpacesShowsTheError() throws Exception {
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        shadowOf(main).clickMenuItem(R.id.action_add_field);
        AppHost.openMarker(main, main.getString(R.string.new_field));
        AddFieldViewController add = AppHost.next(main, AddFieldViewController.class);
        // A name of one space is not empty, so it passes the add screen's check and the flow moves
        // on. The save at the end fails instead: the season screen shows connection_error_message,
        // stays open, and no field is stored.
        AppHost.type(add, 3, " ");
        AppHost.tapRow(add, AppHost.rowWith(add, "Fairhope"));
        AppHost.tapRow(add, AppHost.rowWith(add, "Clay"));
        shadowOf(add).clickMenuItem(R.id.action_save);
        AddFieldSeasonViewController season = AppHost.next(add, AddFieldSeasonViewController.class);
        SelectVarietyViewController variety = AppHost.chooseCommodity(season, "Corn");
        AppHost.tapRow(variety, AppHost.rowWith(variety, "Medium maturity"));
        shadowOf(variety).clickMenuItem(R.id.action_save);
        shadowOf(season).clickMenuItem(R.id.action_save);
        AppHost.settle();

        assertEquals(season.getString(R.string.connection_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(season.isFinishing());
        assertEquals(0, fields().length());
    }

    @Test
    public void fieldSeasonsAreListed() throws Exception {
        // newField returns the new field's id, which newSeason needs to attach the season.
        String north = AppHost.newField(user, "North block", "fl02", "loam");
        AppHost.newSeason(north, "corn", "corng110", "2024-04-02");
        AppHost.newField(user, "South block", "fl02", "sand");
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");

        SelectFieldSeasonViewController seasons = open(main, "North block");
        String rows = AppHost.rowTexts(seasons).toString();
        // A corn season planted on the given day is expected to be listed as "Corn Apr 2024", with
        // the variety name and the date in MM/dd/yyyy. The joined rows text serves as the failure
        // message.
        assertTrue(rows, rows.contains("Corn Apr 2024") && rows.contains("Medium maturity") && rows.contains("04/02/2024"));
        // With a season listed, the center hint is hidden; South block has no season, so its
        // screen shows tap_add_season instead.
        assertEquals(View.GONE, seasons.findViewById(R.id.center_text).getVisibility());

        seasons = open(main, "South block");
        assertEquals(seasons.getString(R.string.tap_add_season), AppHost.text(seasons.findViewById(R.id.center_text)));
    }

    @Test
    public void editAField() throws Exception {
        AppHost.newField(user, "North block", "fl02", "loam");
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        SelectFieldSeasonViewController seasons = open(main, "North block");
        shadowOf(seasons).clickMenuItem(R.id.action_edit_field);
        EditFieldViewController edit = AppHost.next(seasons, EditFieldViewController.class);

        // The expected area treats North block as 10 ha, which is 24.7105 acres. The plus adds one
        // acre, so 25.7105 × 0.404686 ≈ 10.4047 ha is stored, and the subtitle rounds the area to
        // 26 acres.
        AppHost.type(edit, 3, "East block");
        AppHost.rows(edit).get(5).findViewById(R.id.plus_button).performClick();
        // Quincy is expected to select station fl01, and Clay replaces loam as the soil.
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Quincy"));
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Clay"));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();

        assertTrue(edit.isFinishing());
        // The seasons screen stays open and picks up the new name and the new area and soil
        // subtitle.
        assertEquals("East block", seasons.getSupportActionBar().getTitle());
        assertEquals("26 acres  | Clay", seasons.getSupportActionBar().getSubtitle());
        JSONObject field = fields().getJSONObject(0);
        assertEquals("East block", field.getString("name"));
        assertEquals((10 * 2.47105 + 1) * 0.404686, field.getDouble("area"), 1e-9);
        assertEquals("fl01", field.getJSONArray("weatherStations").getString(0));
        assertEquals("clay", field.getJSONObject("soil").getString("type"));
    }

    @Test
    public void deleteAField() throws Exception {
        AppHost.newField(user, "North block", "fl02", "loam");
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        SelectFieldSeasonViewController seasons = open(main, "North block");
        shadowOf(seasons).clickMenuItem(R.id.action_edit_field);
        EditFieldViewController edit = AppHost.next(seasons, EditFieldViewController.class);

        // Delete asks for confirmation, and its positive button confirms it; after settling, both
        // the edit and seasons screens are finishing and the marker and record are gone.
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        assertTrue(edit.isFinishing() && seasons.isFinishing());
        assertEquals(0, titles(main, "North block"));
        assertEquals(0, fields().length());
    }

    /** Taps the field's marker and its info window: the field's seasons screen, loaded. */
    private static SelectFieldSeasonViewController open(MainViewController main, String field) {
        AppHost.openMarker(main, field);
        SelectFieldSeasonViewController seasons = AppHost.next(main, SelectFieldSeasonViewController.class);
        AppHost.settle();
        return seasons;
    }

    /** How many map markers show the title. */
    private static int titles(MainViewController main, String title) {
        int n = 0;
        for (TextView marker : AppHost.markers(main)) {
            n += marker.getText().toString().equals(title) ? 1 : 0;
        }
        return n;
    }

    /**
     * Reads the fields of the user's first farm from the crop data URL; the tests count and
     * inspect its "data" array.
     */
    private JSONArray fields() throws Exception {
        return AppHost.call("GET", crop() + "/field/farm/" + user.getJSONArray("farms").getJSONObject(0).getString("farm"), null)
                .getJSONArray("data");
    }

    /**
     * The crop data base URL is read from the app's AppDelegate, so the checks use the URL the app
     * itself holds.
     */
    private static String crop() {
        return com.calbelio.agroclimatepro.util.AppDelegate.getInstance().getCropDataUrl();
    }
}
