/*
 * Drives the screens for adding, editing and deleting a user's own variety. Each test resets the
 * app and creates a user with a field named North at station fl02. It then opens that field's
 * variety list for a commodity, acts on the add or edit screen, and checks two things: the
 * varieties the crop-data service holds for the user, read straight from the service by stored(),
 * and the rows the list now shows. Failing saves must show the connection-error message in a
 * dialog and leave the screen open.
 */
package com.calbelio.agroclimatepro;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.AddVarietyViewController;
import com.calbelio.agroclimatepro.view.EditVarietyViewController;
import com.calbelio.agroclimatepro.view.SelectVarietyViewController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: add, edit and delete a user's own variety. */
@RunWith(RobolectricTestRunner.class)
public class VarietiesTest {
    /**
     * The user this test created; its email is used to sign in and its _id to query the service.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        AppHost.freshApp();
        user = AppHost.newUser();
        // Each test gets a field named North, which varieties() opens.
        AppHost.newField(user, "North", "fl02", "loam");
    }

    private SelectVarietyViewController varieties(String commodity) {
        // Signs in with the password newUser set, then opens North's variety list for the
        // commodity as named on screen (e.g. "Wheat").
        return AppHost.openVarieties(AppHost.signIn(user.optString("email"), "secret"), "North", commodity);
    }

    /** The user's own varieties of the commodity, as the backend stand-in keeps them. */
    private JSONArray stored(String commodityId) throws Exception {
        // The service takes the commodity id in lower case ("wheat"), and the user's own varieties
        // sit under data.user.
        return AppHost.call("GET", AppDelegate.getInstance().getCropDataUrl() + "/varieties/commodity/" + commodityId
                + "/user/" + user.getString("_id"), null).getJSONObject("data").getJSONArray("user");
    }

    private EditVarietyViewController edit(SelectVarietyViewController list, String name) {
        // Opens a variety for editing through its row's disclosure indicator, not by tapping the
        // row.
        AppHost.rows(list).get(AppHost.rowWith(list, name)).findViewById(R.id.disclosure_indicator).performClick();
        EditVarietyViewController edit = AppHost.next(list, EditVarietyViewController.class);
        AppHost.settle();
        return edit;
    }

    @Test
    public void addListsTheNewVarietyInTheUsersGroup() throws Exception {
        SelectVarietyViewController list = varieties("Wheat");
        shadowOf(list).clickMenuItem(R.id.action_add_variety);
        AddVarietyViewController add = AppHost.next(list, AddVarietyViewController.class);
        // A name of only a space is rejected with the connection-error message, and the screen
        // stays open.
        AppHost.type(add, 1, " ");
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(add.getString(R.string.connection_error_message), shown());
        assertFalse(add.isFinishing());

        AppHost.type(add, 1, "Own wheat");
        // Choosing the Late row is stored as lifeCycle "Late" and shown after the name in the
        // list.
        AppHost.tapRow(add, AppHost.rowWith(add, add.getString(R.string.late)));
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();

        assertTrue(add.isFinishing());
        JSONObject variety = stored("wheat").getJSONObject(0);
        assertEquals("Own wheat", variety.getString("name"));
        assertEquals("Late", variety.getJSONObject("maturity").getString("lifeCycle"));
        List<String> rows = AppHost.rowTexts(list);
        // The new variety is the first row under the USER header.
        assertEquals("Own wheat | Late", rows.get(rows.indexOf("USER") + 1));
    }

    @Test
    public void editShowsTheChangedVariety() throws Exception {
        // Created with maturity group 4.7, which the edit screen shows as the row "MG 4.7".
        AppHost.newVariety(user, "soybean", "Own soy", new JSONObject("{code:{type:{name:'Maturity Group',abbr:'MG'},value:4.7}}"));
        SelectVarietyViewController list = varieties("Soybean");
        EditVarietyViewController edit = edit(list, "Own soy");
        AppHost.type(edit, 1, "Late soy");
        // One tap on plus steps the value by 0.1, from 4.7 to 4.8.
        AppHost.rows(edit).get(AppHost.rowWith(edit, "MG 4.7")).findViewById(R.id.plus_button).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();

        assertTrue(edit.isFinishing());
        JSONObject variety = stored("soybean").getJSONObject(0);
        assertEquals("Late soy", variety.getString("name"));
        assertEquals(4.8, variety.getJSONObject("maturity").getJSONObject("code").getDouble("value"), 1e-9);
        assertTrue(AppHost.rowTexts(list).contains("Late soy | MG 4.8"));
    }

    @Test
    public void editOfAVarietyDeletedMeanwhileShowsTheError() throws Exception {
        String id = AppHost.newVariety(user, "soybean", "Own soy", new JSONObject("{code:{type:{name:'Maturity Group',abbr:'MG'},value:4.7}}"));
        EditVarietyViewController edit = edit(varieties("Soybean"), "Own soy");
        // The variety is deleted on the service while the edit screen is open, so the save that
        // follows fails.
        AppHost.call("DELETE", AppDelegate.getInstance().getCropDataUrl() + "/variety/" + id, null);
        AppHost.type(edit, 1, "Late soy");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();

        assertEquals(edit.getString(R.string.connection_error_message), shown());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editKeepsAClearedNameAndStepsAVarietyWithoutMaturity() throws Exception {
        // Both varieties are created without maturity.
        AppHost.newVariety(user, "wheat", "Own wheat", null);
        AppHost.newVariety(user, "soybean", "Own soy", null);
        EditVarietyViewController edit = edit(varieties("Wheat"), "Own wheat");
        // Clears the name, then taps Late: the name field must stay empty and not be refilled.
        AppHost.type(edit, 1, "");
        AppHost.tapRow(edit, AppHost.rowWith(edit, edit.getString(R.string.late)));
        assertEquals("", ((EditText) AppHost.rows(edit).get(1).findViewById(R.id.main_text)).getText().toString());

        // Goes back to the season screen and picks Soybean, which opens that commodity's list.
        edit = edit(AppHost.chooseCommodity(AddFieldSeasonViewController.getActivityInstance(), "Soybean"), "Own soy");
        // A soybean variety with no maturity still shows "MG 5.4", and plus steps it to 5.5, which
        // is saved.
        AppHost.rows(edit).get(AppHost.rowWith(edit, "MG 5.4")).findViewById(R.id.plus_button).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(5.5, stored("soybean").getJSONObject(0).getJSONObject("maturity").getJSONObject("code").getDouble("value"), 1e-9);
    }

    @Test
    public void deleteTakesTheVarietyOffTheList() throws Exception {
        AppHost.newVariety(user, "corn", "Own corn", new JSONObject("{code:{type:{name:'Comparative Relative Maturity',abbr:'CRM'},value:100}}"));
        SelectVarietyViewController list = varieties("Corn");
        EditVarietyViewController edit = edit(list, "Own corn");
        // Delete asks for confirmation, and the positive button confirms it.
        shadowOf(edit).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        assertTrue(edit.isFinishing());
        // The user has no corn varieties left on the service.
        assertEquals(0, stored("corn").length());
        assertFalse(AppHost.rowTexts(list).toString().contains("Own corn"));
    }

    /** The message of the dialog on screen. */
    private static String shown() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the latest dialog has been closed, so a message from an earlier dialog is not
        // taken as current.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }
}
