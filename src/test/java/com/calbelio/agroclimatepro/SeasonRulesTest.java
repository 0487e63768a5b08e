/*
 * Checks the rules that the season screens depend on, mostly without going through the UI. Stage
 * end dates and durations, the vegetative/reproductive split and the status-code texts are checked
 * by calling DateMethods and DescriptionMethods directly on stages built by the stage and day
 * helpers. The other tests drive the add and edit season screens through helpers borrowed from
 * SeasonsTest, then read the saved season back from the backend. Every test begins with a fresh
 * app, a new user and a field named "North" on station fl02.
 */
package com.calbelio.agroclimatepro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.EditFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.SelectCommodityViewController;
import com.calbelio.agroclimatepro.view.SelectFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.SelectVarietyViewController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static com.calbelio.agroclimatepro.SeasonsTest.TODAY;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules the season jobs rest on: stage dates and split, status texts, season validation, the harvest picker. */
@RunWith(RobolectricTestRunner.class)
public class SeasonRulesTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own DateMethods.
     */
    private final DateMethods dates = new DateMethods();
    private JSONObject user;
    private String fieldId;

    @Before
    public void setUp() throws Exception {
        // The returned backend is not kept, because these tests take their URLs from AppDelegate.
        AppHost.freshApp();
        user = AppHost.newUser();
        fieldId = AppHost.newField(user, "North", "fl02", "loam");
    }

    @Test
    public void stageEndsTheDayBeforeTheNextStartsAndTheLastLastsTenDays() {
        // Starts VE Mar 1, V6 Mar 11, VT Mar 11, R1 Mar 20. V6 and VT share a day to cover a stage
        // whose successor starts at once.
        ArrayList<PhenologicalStage> stages = new ArrayList<>(Arrays.asList(stage("VE", "Vegetative", "2026-03-01"),
                stage("V6", "Vegetative", "2026-03-11"), stage("VT", "Vegetative", "2026-03-11"), stage("R1", "Reproductive", "2026-03-20")));

        // Works in place: end dates and durations are written onto the stages in the list.
        dates.setStagesEndDatesAndDuration(stages);
        // Worked through: VE ends the day before V6 starts (Mar 10, 9 days). V6 meets VT the same
        // day, so it ends on its own start (Mar 11, 0 days) instead of the day before. VT ends Mar
        // 19 (8 days), and the last stage, R1, runs start plus 10 days to Mar 30.
        String[] ends = {"2026-03-10", "2026-03-11", "2026-03-19", "2026-03-30"};
        int[] durations = {9, 0, 8, 10}; // the model has no reader for the duration it is given
        for (int i = 0; i < 4; i++) {
            // Dates are built at noon UTC and compared with Date.equals, so the computed end must
            // keep the start's time of day exactly.
            assertEquals(stages.get(i).getAbbrv(), day(ends[i]), stages.get(i).getEndDateAvg());
            // The (int) cast unboxes the field, so a stage whose duration was never set fails here
            // with a NullPointerException.
            assertEquals(stages.get(i).getAbbrv(), durations[i], (int) ReflectionHelpers.<Integer>getField(stages.get(i), "duration"));
        }
    }

    @Test
    public void stagesSplitIntoVegetativeAndReproductiveAndSimplify() {
        Context app = RuntimeEnvironment.getApplication();
        // P is classified with the app's string resource, not the literal, and still lands with
        // the vegetative stages. Since "P" does not start with V, the split can't rest on the
        // abbreviation's first letter alone.
        PhenologicalStage planting = stage("P", app.getString(R.string.vegetative), "2026-03-01");
        PhenologicalStage ve = stage("VE", "Vegetative", "2026-03-05"), r1 = stage("R1", "Reproductive", "2026-05-01");
        PhenologicalStage r3 = stage("R3", "Reproductive", "2026-05-20"), r6 = stage("R6", "Reproductive", "2026-06-20");
        ArrayList<PhenologicalStage> all = new ArrayList<>(Arrays.asList(planting, ve, r1, r3, r6));

        ArrayList<PhenologicalStage> vegetative = dates.setVegetativeAndReproductiveStages(all, "V");
        ArrayList<PhenologicalStage> reproductive = dates.setVegetativeAndReproductiveStages(all, "R");
        assertEquals(Arrays.asList(planting, ve), vegetative);
        assertEquals(Arrays.asList(r1, r3, r6), reproductive);
        // Simplified, the "V" list keeps only its first stage, while the "R" list keeps its first
        // and last.
        assertEquals(Arrays.asList(planting), dates.setVegetativeAndReproductiveStagesSimplified(vegetative, "V"));
        assertEquals(Arrays.asList(r1, r6), dates.setVegetativeAndReproductiveStagesSimplified(reproductive, "R"));
        // With one reproductive stage, first and last are the same, so that stage comes back
        // twice.
        assertEquals(Arrays.asList(r1, r1), dates.setVegetativeAndReproductiveStagesSimplified(new ArrayList<>(Arrays.asList(r1)), "R"));
    }

    @Test
    public void statusCodesReadAsTheirTexts() {
        Context app = RuntimeEnvironment.getApplication();
        DescriptionMethods descriptions = new DescriptionMethods(app);
        // Codes 201 and 300 share one text, and 0 gives not_generated. Codes between those listed
        // are not checked, so only these eleven values are fixed here.
        int[][] texts = {{200, R.string.success}, {201, R.string.processing}, {300, R.string.processing}, {400, R.string.error},
                {411, R.string.error_choose_another_variety}, {412, R.string.error_choose_another_station},
                {413, R.string.error_choose_another_commodity}, {414, R.string.error_incomplete_simulation},
                {415, R.string.error_connection_failed}, {416, R.string.error_commodity_not_supported}, {0, R.string.not_generated}};
        for (int[] t : texts) {
            // The code goes into the assertion message, so a failure names the row that broke.
            assertEquals("code " + t[0], app.getString(t[1]), descriptions.setDescriptionStatus(t[0]));
        }
    }

    @Test
    public void savingASeasonAsksForACropThenAVariety() throws Exception {
        SelectFieldSeasonViewController seasons = SeasonsTest.openSeasons(user);
        shadowOf(seasons).clickMenuItem(R.id.action_add_field_season);
        AddFieldSeasonViewController add = AppHost.next(seasons, AddFieldSeasonViewController.class);
        // Saving with nothing chosen must complain about the crop before anything else.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(add.getString(R.string.select_commodity_message), message());

        // Row 1 of the add screen is taken to be the crop row; the index is fixed, not looked up
        // by label.
        AppHost.tapRow(add, 1);
        SelectCommodityViewController commodities = AppHost.next(add, SelectCommodityViewController.class);
        AppHost.settle();
        AppHost.tapRow(commodities, AppHost.rowWith(commodities, "Corn"));
        SelectVarietyViewController varieties = AppHost.next(commodities, SelectVarietyViewController.class);
        AppHost.settle();
        // Leaving both pickers with home still keeps Corn. The next save asks for a variety, not a
        // crop, so choosing the commodity alone sets it.
        shadowOf(varieties).clickMenuItem(android.R.id.home);
        shadowOf(commodities).clickMenuItem(android.R.id.home);
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(add.getString(R.string.select_variety_message), message());
        // Both failed saves must leave the field with no seasons.
        assertEquals(0, SeasonsTest.stored(fieldId).length());
    }

    @Test
    public void editingOpensTheHarvestPickerAtTheHarvestDate() throws Exception {
        LocalDate harvest = TODAY.plusDays(60), later = TODAY.plusDays(90);
        // Posted straight to the backend, so only the edit screen is driven through the UI.
        JSONObject season = new JSONObject().put("plantingDate", TODAY.minusDays(30).toString()).put("harvestingDate", harvest.toString())
                .put("field", fieldId).put("commodity", "peach").put("variety", "peachg").put("irrigated", true);
        AppHost.call("POST", AppDelegate.getInstance().getCropDataUrl() + "/season", new JSONObject().put("season", season));
        EditFieldSeasonViewController edit = SeasonsTest.openEdit(SeasonsTest.openDetails(SeasonsTest.openSeasons(user), "Peach"));
        // The date row is the one after the row labelled "Harvest end date".
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Harvest end date") + 1);

        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, hence +1 to match LocalDate's 1 to 12.
        assertEquals(harvest, LocalDate.of(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth() + 1, picker.getDatePicker().getDayOfMonth()));
        SeasonsTest.pick(later);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();
        // The saved harvestingDate is epoch milliseconds, turned back into a date at UTC by
        // SeasonsTest.day.
        assertEquals(later, SeasonsTest.day(SeasonsTest.stored(fieldId).getJSONObject(0).getLong("harvestingDate")));
    }

    @Test
    public void plantsPerSquareMetreShowPerSquareFootAndSaveBack() throws Exception {
        SelectFieldSeasonViewController seasons = SeasonsTest.openSeasons(user);
        shadowOf(seasons).clickMenuItem(R.id.action_add_field_season);
        AddFieldSeasonViewController add = AppHost.next(seasons, AddFieldSeasonViewController.class);
        SelectVarietyViewController varieties = AppHost.chooseCommodity(add, "Wheat");
        AppHost.tapRow(varieties, AppHost.rowWith(varieties, "Early cycle"));
        shadowOf(varieties).clickMenuItem(R.id.action_save);
        int row = AppHost.rowWith(add, "plants/ft²");
        // 250 × 0.092903 ft² per m² = 23.23, which shows as 23.
        assertEquals("- | 23 plants/ft² | +", AppHost.rowTexts(add).get(row)); // 250 plants/m²
        AppHost.rows(add).get(row).findViewById(R.id.plus_button).performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        // The step adds 1 to the unrounded 23.22575, not the shown 23: (24.22575) × 10.7639 ≈
        // 260.76. A step from 23 would give 24 × 10.7639 ≈ 258.33, which the 0.01 tolerance tells
        // apart.
        assertEquals((250 * 0.092903 + 1) * 10.7639, SeasonsTest.stored(fieldId).getJSONObject(0).getDouble("plantsPerHectare"), 0.01);
    }

    @Test
    public void theHarvestPickerTakesItsLastDay() throws Exception {
        LocalDate last = LocalDate.of(TODAY.getYear() + 1, 12, 31); // Dec 31 of next year
        JSONObject season = new JSONObject().put("plantingDate", TODAY.minusDays(30).toString()).put("harvestingDate", TODAY.plusDays(60).toString())
                .put("field", fieldId).put("commodity", "peach").put("variety", "peachg").put("irrigated", true);
        AppHost.call("POST", AppDelegate.getInstance().getCropDataUrl() + "/season", new JSONObject().put("season", season));
        EditFieldSeasonViewController edit = SeasonsTest.openEdit(SeasonsTest.openDetails(SeasonsTest.openSeasons(user), "Peach"));
        AppHost.tapRow(edit, AppHost.rowWith(edit, "Harvest end date") + 1);
        // A year-end date in a later year must be selectable and survive the save unchanged.
        SeasonsTest.pick(last);
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(last, SeasonsTest.day(SeasonsTest.stored(fieldId).getJSONObject(0).getLong("harvestingDate")));
    }

    private static String message() {
        // Only the latest android.app.AlertDialog is read; a support-library dialog would not be
        // returned here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Only abbreviation, classification and average start are set; the rules under test fill in
     * the rest.
     */
    private static PhenologicalStage stage(String abbrv, String classification, String start) {
        PhenologicalStage stage = new PhenologicalStage();
        stage.setAbbrv(abbrv);
        stage.setClassification(classification);
        stage.setStartDateAvg(day(start));
        return stage;
    }

    private static Date day(String date) {
        // Noon UTC stays on the same calendar day in any zone within eleven hours of UTC, so
        // default-zone date handling can't shift it a day.
        return new Date(LocalDate.parse(date).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
    }
}
