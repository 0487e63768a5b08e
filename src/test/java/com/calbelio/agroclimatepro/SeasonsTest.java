/*
 * Drives the season screens as a user would: list a field's seasons, add, open details, view
 * phases and phase weather, edit and delete. It also checks error handling when the field vanishes
 * or the server can't be reached. Seasons are seeded through AppHost and estimated by POSTing to
 * the backend's phenology endpoint. The expected texts are then built from the backend's own
 * answers: stage start dates from stored, weather totals from summary, each converted to US units
 * as the screens show them. Screens open in a fixed chain, openSeasons then openDetails then
 * openEdit, openPhases or openPhase, with AppHost.next catching each new activity and
 * AppHost.settle letting background loads finish. Several static helpers are shared with
 * SeasonRulesTest.
 */
package com.calbelio.agroclimatepro;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.EditFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.FieldDetailsViewController;
import com.calbelio.agroclimatepro.view.FieldPhasesViewController;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.PhaseDetailsViewController;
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

import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: add a season, crop details, phases, phase weather, edit a season, delete a season. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsTest {
    /**
     * Taken at UTC to match day, which reads epoch milliseconds at UTC; SeasonRulesTest imports it
     * too.
     */
    static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);
    /**
     * 400 days back puts the whole estimated season of a corn crop planted then in the past, so
     * observed weather covers its phases.
     */
    private final LocalDate old = TODAY.minusDays(400);
    private JSONObject user;
    private String fieldId;

    @Before
    public void setUp() throws Exception {
        AppHost.freshApp();
        user = AppHost.newUser();
        fieldId = AppHost.newField(user, "North", "fl02", "loam");
    }

    @Test
    public void addSeasonSavesItAndListsTheEstimate() throws Exception {
        SelectFieldSeasonViewController seasons = openSeasons(user);
        shadowOf(seasons).clickMenuItem(R.id.action_add_field_season);
        AddFieldSeasonViewController add = AppHost.next(seasons, AddFieldSeasonViewController.class);
        SelectVarietyViewController varieties = AppHost.chooseCommodity(add, "Corn");
        AppHost.tapRow(varieties, AppHost.rowWith(varieties, "Hybrid 1102"));
        shadowOf(varieties).clickMenuItem(R.id.action_save);
        // Pressed once: the default shown per acre plus one step becomes the 33000 asserted below.
        AppHost.rows(add).get(AppHost.rowWith(add, "plants/acre")).findViewById(R.id.plus_button).performClick();
        // The date row is the one after its label.
        AppHost.tapRow(add, AppHost.rowWith(add, "Planting date") + 1);
        LocalDate planting = TODAY.minusDays(30);
        pick(planting);
        AppHost.tapRow(add, AppHost.rowWith(add, "Irrigated"));
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        // Reloaded, as another screen does after a change, and scrolled on a phone-sized list while it loads.
        ListView list = (ListView) seasons.findViewById(R.id.list);
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        // getData reloads while the list has a real 480×200 size. The scroll comes before settle,
        // so rows are bound while the reload is still pending, and the checks below see the
        // finished list.
        seasons.getData();
        list.scrollListBy(150);
        AppHost.settle();

        JSONObject season = stored(fieldId).getJSONObject(0);
        JSONArray stages = season.getJSONObject("phenology").getJSONObject("estimated").getJSONArray("stages");
        assertEquals(planting, day(season.getLong("plantingDate")));
        assertTrue(season.getBoolean("irrigated"));
        // Stored per hectare: 33000 plants/acre × 2.47105 acres/ha = 81544.65.
        assertEquals(33000 * 2.47105, season.getDouble("plantsPerHectare"), 0.01); // 80000/ha shown as 32000/acre, plus a step
        assertEquals(5, season.getDouble("plantingDepth"), 0.001); // 5 cm, shown as 1.97 in
        // Indices 3 and 6 are used throughout as the stage that ends the first phase and the last
        // stage.
        assertEquals(7, stages.length());
        List<String> rows = AppHost.rowTexts(seasons);
        // Harvest is shown as the last stage's start plus 11 days; a start of Jun 1 gives Jun 12.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Corn " + monthYear(planting), "Variety | Hybrid 1102",
                "Planting date | " + us(planting), "Harvest date | " + us(start(stages, 6).plusDays(11)),
                "Plant population | 33000 plants/acre", "Irrigation management | Irrigated")));
    }

    @Test
    public void cropDetailsShowConditionsSincePlantingAndPhenology() throws Exception {
        JSONArray stages = estimatedSeason(old);
        FieldDetailsViewController details = openDetails(openSeasons(user), "Corn " + monthYear(old));

        LocalDate harvest = start(stages, 6).plusDays(11);
        // The weather range runs from planting to the derived harvest day, the same range the
        // rainfall and evapotranspiration rows name.
        JSONObject observed = summary(old, harvest);
        List<String> rows = AppHost.rowTexts(details);
        assertEquals("Corn " + monthYear(old), details.getSupportActionBar().getTitle());
        // For a season planted 400 days ago the current stage is the last one, index 6.
        assertEquals("Current stage: " + name(stages, 6) + " | " + name(stages, 3) + " | Planting | " + name(stages, 6), rows.get(2));
        int rain = rows.indexOf("Rainfall | From " + us(old) + " to " + us(harvest));
        // inches divides millimetres by 25.4, so 50.8 mm shows as "2".
        assertEquals("Accumulated | " + inches(observed.getDouble("totR")) + " in", rows.get(rain + 1));
        // b10 is a Celsius degree-day total; ×1.8 converts a temperature difference, with no +32,
        // so 100 becomes 180 GDD at base 50 °F.
        assertTrue(rows.contains("Base 50 °F | " + new DecimalFormat("#").format(observed.getJSONObject("gdd").getDouble("b10") * 1.8) + " GDD"));
        int eto = rows.indexOf("Reference evapotranspiration | From " + us(old) + " to " + us(harvest));
        assertEquals("Accumulated | " + inches(observed.getJSONObject("eto").getDouble("acc")) + " in", rows.get(eto + 1));
        // An amplitude is a difference too, so only ×1.8 applies.
        assertEquals(observed.getDouble("avgAT") * 1.8, AppDelegate.getInstance().getObservedField().getAvgAmpTerm(), 1e-9);
    }

    @Test
    public void phasesShowVegetativeAndReproductiveDatesAndDurations() throws Exception {
        JSONArray stages = estimatedSeason(old);
        LocalDate coming = TODAY.plusDays(10);
        // A second season planted 10 days ahead checks phases that haven't started.
        JSONArray comingStages = estimatedSeason(coming);
        SelectFieldSeasonViewController seasons = openSeasons(user);
        FieldPhasesViewController phases = openPhases(seasons, old);
        List<String> rows = AppHost.rowTexts(phases);

        LocalDate r1 = start(stages, 3), r6 = start(stages, 6);
        // The first phase ends the day before stage 3 starts, and its days are stage 3's start
        // minus planting: planting Jan 1 and stage 3 on Mar 1 give 59 days ending Feb 28 in a
        // non-leap year. The row text has two spaces after "days".
        assertEquals("Planting to " + name(stages, 3) + " | " + (r1.toEpochDay() - old.toEpochDay()) + " days  | "
                + us(old) + " | " + us(r1.minusDays(1)), rows.get(2));
        // The second phase ends on stage 6's start itself, not the day before.
        assertEquals(name(stages, 3) + " to " + name(stages, 6) + " | " + (r6.toEpochDay() - r1.toEpochDay()) + " days  | "
                + us(r1) + " | " + us(r6), rows.get(5));
        AppHost.tapRow(phases, 0);
        // Row 0 is not a phase, so tapping it must start no activity.
        assertNull(shadowOf(phases).getNextStartedActivity());

        LocalDate c1 = start(comingStages, 3);
        // Even a season planted in the future lists its phases from the estimated stages.
        assertEquals("Planting to " + name(comingStages, 3) + " | " + (c1.toEpochDay() - coming.toEpochDay()) + " days  | "
                + us(coming) + " | " + us(c1.minusDays(1)), AppHost.rowTexts(openPhases(seasons, coming)).get(2));
    }

    @Test
    public void phaseWeatherShowsTheObservedPhaseOrNoDataForAPhaseToCome() throws Exception {
        JSONArray stages = estimatedSeason(old);
        // Planted yesterday, so its second phase lies ahead and has no observed weather.
        estimatedSeason(TODAY.minusDays(1));
        SelectFieldSeasonViewController seasons = openSeasons(user);
        // Row 2 is the first phase, Planting to stage 3.
        PhaseDetailsViewController phase = openPhase(openPhases(seasons, old), 2);

        LocalDate end = start(stages, 3).minusDays(1);
        JSONObject observed = summary(old, end);
        List<String> rows = AppHost.rowTexts(phase);
        assertEquals("Planting to " + name(stages, 3), phase.getSupportActionBar().getTitle());
        assertEquals("Data from " + us(old) + " to " + us(end), AppHost.text(phase.findViewById(R.id.top_bar_text)));
        assertEquals("Accumulated | " + inches(observed.getDouble("totR")) + " in", rows.get(rows.indexOf("Rainfall") + 1));
        // fahrenheit turns 20 °C into 68 °F.
        assertTrue(rows.contains("Mean temperature | " + fahrenheit(observed.getDouble("avgT")) + " °F"));
        assertEquals(observed.getDouble("avgAT") * 1.8, AppDelegate.getInstance().getObservedPhase().getAvgAmpTerm(), 1e-9);

        // Row 5 is the second phase of yesterday's season: the header says no data and no rows are
        // listed.
        phase = openPhase(openPhases(seasons, TODAY.minusDays(1)), 5);
        assertEquals(phase.getString(R.string.no_data_available), AppHost.text(phase.findViewById(R.id.top_bar_text)));
        assertEquals(0, AppHost.rows(phase).size());
    }

    @Test
    public void seasonWithoutItsOwnPopulationOrDepthTakesTheCropDefaults() throws Exception {
        AppHost.newSeason(fieldId, "corn", "corng110", TODAY.minusDays(60).toString());
        SelectFieldSeasonViewController seasons = openSeasons(user);

        // The selected field is set by openSeasons, and its first season is the one seeded above
        // without population or depth.
        FieldSeason season = AppDelegate.getInstance().getFieldSelected().getFieldSeasons().get(0);
        assertEquals(season.getCommodity().getPlantPopulation().getDefaultPopulation(), season.getPlantsPerHectare());
        assertEquals(season.getCommodity().getPlantingDepth().getDefaultDepth(), season.getPlantingDepth());
        assertTrue(AppHost.rowTexts(seasons).contains("Plant population | "
                + new DecimalFormat("#").format(season.getPlantsPerHectare()) + " plants/acre"));
    }

    @Test
    public void seasonListTellsWhenTheFieldIsGoneOrTheServerUnreachable() throws Exception {
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        // The field is deleted on another device; the second time round the server is unreachable.
        AppHost.call("DELETE", AppDelegate.getInstance().getCropDataUrl() + "/field/" + fieldId, new JSONObject());
        // The first pass fails because the field is gone. Then the URL is pointed at a closed
        // port, so the second pass fails with no server answering; both must show the same
        // message.
        for (int i = 0; i < 2; i++) {
            AppHost.openMarker(main, "North");
            SelectFieldSeasonViewController seasons = AppHost.next(main, SelectFieldSeasonViewController.class);
            AppHost.settle();
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals(seasons.getString(R.string.connection_error_message), shadowOf(dialog).getMessage().toString());
            // The progress bar is hidden after the failure instead of spinning.
            assertEquals(View.INVISIBLE, seasons.findViewById(R.id.progressBar).getVisibility());
            dialog.dismiss();
            // Binding to port 0 and closing again gives a local port with nothing listening, so
            // connections are refused.
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            AppDelegate.getInstance().setCropDataUrl("http://127.0.0.1:" + closed.getLocalPort() + "/api");
        }
    }

    @Test
    public void editSeasonSavesItEstimatesAgainAndShowsTheChange() throws Exception {
        // The original harvest day, kept to check that a later planting moves it later.
        LocalDate before = start(estimatedSeason(TODAY.minusDays(200)), 6).plusDays(11);
        EditFieldSeasonViewController edit = openEdit(openDetails(openSeasons(user), "Corn " + monthYear(TODAY.minusDays(200))));
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Planting date") + 1);
        LocalDate planting = TODAY.minusDays(170);
        pick(planting);
        // Tapping Rainfed sets irrigated to false, as checked below.
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Rainfed"));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();

        JSONObject season = stored(fieldId).getJSONObject(0);
        assertEquals(planting, day(season.getLong("plantingDate")));
        assertFalse(season.getBoolean("irrigated"));
        // Code 200 is the estimate's success status, so the edit triggered a fresh estimate.
        assertEquals(200, season.getJSONObject("phenology").getJSONObject("estimated").getJSONObject("status").getInt("code"));
        // The details screen is reached through its static instance, as it stays below the edit
        // screen.
        FieldDetailsViewController details = FieldDetailsViewController.getActivityInstance();
        assertEquals("Corn " + monthYear(planting), details.getSupportActionBar().getTitle());
        assertTrue(AppHost.rowWith(details, "Mean drought index | From " + us(planting)) > 0);
        LocalDate harvest = start(season.getJSONObject("phenology").getJSONObject("estimated").getJSONArray("stages"), 6).plusDays(11);
        // Still before yesterday, so the details screen can show an observed range up to harvest.
        assertTrue(harvest.isAfter(before) && harvest.isBefore(TODAY.minusDays(1)));
        assertTrue(AppHost.rowWith(details, "Rainfall | From " + us(planting) + " to " + us(harvest)) > 0);
    }

    @Test
    public void deleteSeasonRemovesItFromTheList() throws Exception {
        AppHost.newSeason(fieldId, "corn", "corng110", TODAY.minusDays(60).toString());
        SelectFieldSeasonViewController seasons = openSeasons(user);
        EditFieldSeasonViewController edit = openEdit(openDetails(seasons, "Corn " + monthYear(TODAY.minusDays(60))));
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        assertEquals(0, stored(fieldId).length());
        assertFalse(AppHost.rowTexts(seasons).toString().contains("Corn"));
        // With no seasons left the list shows the prompt to add one.
        assertEquals(seasons.getString(R.string.tap_add_season), AppHost.text(seasons.findViewById(R.id.center_text)));
    }

    @Test
    public void savingASeasonOfAFieldDeletedMeanwhileShowsTheError() throws Exception {
        AppHost.newSeason(fieldId, "corn", "corng110", TODAY.minusDays(60).toString());
        SelectFieldSeasonViewController seasons = openSeasons(user);
        EditFieldSeasonViewController edit = openEdit(openDetails(seasons, "Corn " + monthYear(TODAY.minusDays(60))));
        // Deleted after the edit screen is open, so its save hits a field that no longer exists.
        AppHost.call("DELETE", AppDelegate.getInstance().getCropDataUrl() + "/field/" + fieldId, null);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();
        android.app.AlertDialog editError = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.connection_error_message), shadowOf(editError).getMessage());
        // On error the screen stays open, so the user's changes aren't lost.
        assertFalse(edit.isFinishing());

        shadowOf(seasons).clickMenuItem(R.id.action_add_field_season);
        AddFieldSeasonViewController add = AppHost.next(seasons, AddFieldSeasonViewController.class);
        SelectVarietyViewController varieties = AppHost.chooseCommodity(add, "Corn");
        AppHost.tapRow(varieties, AppHost.rowWith(varieties, "Hybrid 1102"));
        shadowOf(varieties).clickMenuItem(R.id.action_save);
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        // A new dialog must appear for the add screen; the edit screen's leftover dialog doesn't
        // count.
        assertNotSame(editError, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(add.getString(R.string.connection_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(add.isFinishing());
    }

    // ---- helpers, some also used by SeasonRulesTest ----

    /** Signs in and opens the field "North" from its map marker, as the program does. */
    static SelectFieldSeasonViewController openSeasons(JSONObject user) throws Exception {
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        AppHost.openMarker(main, "North");
        SelectFieldSeasonViewController seasons = AppHost.next(main, SelectFieldSeasonViewController.class);
        AppHost.settle();
        return seasons;
    }

    static FieldDetailsViewController openDetails(SelectFieldSeasonViewController seasons, String name) {
        AppHost.tapRow(seasons, AppHost.rowWith(seasons, name));
        FieldDetailsViewController details = AppHost.next(seasons, FieldDetailsViewController.class);
        AppHost.settle();
        return details;
    }

    static EditFieldSeasonViewController openEdit(FieldDetailsViewController details) {
        shadowOf(details).clickMenuItem(R.id.action_edit_field_season);
        return AppHost.next(details, EditFieldSeasonViewController.class);
    }

    /** Sets the date on the latest date picker and presses its positive button, as a user would. */
    static void pick(LocalDate date) {
        // Casts the latest dialog, so the step before must have opened a date picker or this
        // throws ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0.
        picker.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the screen apply the picked date before the next step.
        AppHost.settle();
    }

    /** The field's seasons as the backend stand-in lists them. */
    static JSONArray stored(String fieldId) throws Exception {
        // Callers take element 0 or the last element, so they depend on the order in which the
        // backend lists seasons.
        return AppHost.call("GET", AppDelegate.getInstance().getCropDataUrl() + "/season/field/" + fieldId, null).getJSONArray("data");
    }

    static LocalDate day(long ms) {
        // Read at UTC, the zone TODAY uses, so a stored noon or midnight time maps to the intended
        // day.
        return Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC).toLocalDate();
    }

    private static String us(LocalDate date) {
        // The app's US form, e.g. 03/01/2026.
        return date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    private static String monthYear(LocalDate date) {
        // Locale.US keeps the month name English ("Mar 2026") whatever the JVM's default locale.
        return date.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US));
    }

    private static FieldPhasesViewController openPhases(SelectFieldSeasonViewController seasons, LocalDate planting) {
        FieldDetailsViewController details = openDetails(seasons, "Corn " + monthYear(planting));
        // Row 1 of the details screen opens the phases screen.
        AppHost.tapRow(details, 1);
        return AppHost.next(details, FieldPhasesViewController.class);
    }

    private static PhaseDetailsViewController openPhase(FieldPhasesViewController phases, int row) {
        AppHost.tapRow(phases, row);
        PhaseDetailsViewController phase = AppHost.next(phases, PhaseDetailsViewController.class);
        AppHost.settle();
        return phase;
    }

    /** Seeds a corn season (the last one) and has the backend stand-in estimate it: the estimated stages. */
    private JSONArray estimatedSeason(LocalDate planting) throws Exception {
        String id = AppHost.newSeason(fieldId, "corn", "corng110", planting.toString());
        AppHost.call("POST", AppDelegate.getInstance().getCropDataUrl() + "/season/" + id + "/estimate/phenology", new JSONObject());
        JSONArray seasons = stored(fieldId);
        // Takes the last season as the one just added, so the backend must list seasons in
        // creation order.
        return seasons.getJSONObject(seasons.length() - 1).getJSONObject("phenology").getJSONObject("estimated").getJSONArray("stages");
    }

    private static LocalDate start(JSONArray stages, int i) throws Exception {
        // A stage's start is its median date "med", in epoch milliseconds.
        return day(stages.getJSONObject(i).getJSONObject("date").getLong("med"));
    }

    private static String name(JSONArray stages, int i) throws Exception {
        return stages.getJSONObject(i).getJSONObject("stage").getString("name");
    }

    /** The station's summary over the days, as the backend stand-in computes it for the app. */
    private static JSONObject summary(LocalDate from, LocalDate to) throws Exception {
        DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
        // BASIC_ISO_DATE writes yyyyMMdd, e.g. 20260301, and fl02 is the station of the field made
        // in setUp.
        String url = AppDelegate.getInstance().getWeatherUrl() + "/data/summary/station/fl02/from/" + from.format(f) + "/to/" + to.format(f);
        // The reply is a JSON array; the summary is its first element.
        return new JSONArray(new HTTPDataHandler().GetHTTPData(url)).getJSONObject(0);
    }

    private static String inches(double mm) {
        // "#.##" keeps up to two decimals and drops trailing zeros: 25.4 mm gives "1", 30 mm gives
        // "1.18".
        return new DecimalFormat("#.##").format(mm / 25.4);
    }

    private static String fahrenheit(double c) {
        // "#.#" gives one decimal at most: 21.5 °C becomes "70.7".
        return new DecimalFormat("#.#").format(c * 9 / 5 + 32);
    }
}
