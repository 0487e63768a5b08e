/*
 * Checks ValidationMethods' two variety rules, first called directly and then through the add and
 * edit screens. validateVariety fails on a null or empty name with the type_variety_name message
 * and passes a non-empty one; validateVarietySelect fails with select_variety_message when the
 * variety has no usable name. On screen, saving with no name must show the same message in a
 * dialog and keep the screen open.
 */
package com.calbelio.agroclimatepro;

import android.app.AlertDialog;

import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.ValidationMethods;
import com.calbelio.agroclimatepro.view.AddVarietyViewController;
import com.calbelio.agroclimatepro.view.EditVarietyViewController;
import com.calbelio.agroclimatepro.view.SelectVarietyViewController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules: ValidationMethods.validateVariety and validateVarietySelect. */
@RunWith(RobolectricTestRunner.class)
public class VarietyRulesTest {

    @Before
    public void setUp() {
        AppHost.freshApp();
    }

    private static Variety named(String name) {
        Variety variety = new Variety();
        variety.setName(name);
        return variety;
    }

    /**
     * Gives an empty string when no dialog is showing, so a missing dialog fails the comparison
     * with both texts instead of with an exception.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }

    @Test
    public void validateVarietyAsksForANameOnAddAndEdit() throws Exception {
        ValidationMethods rules = new ValidationMethods(RuntimeEnvironment.getApplication());
        String typeName = RuntimeEnvironment.getApplication().getString(R.string.type_variety_name);
        // A null name fails just as an empty one does.
        assertFalse(rules.validateVariety(named(null)).getValid());
        assertEquals(typeName, rules.validateVariety(named("")).getMessage());
        assertTrue(rules.validateVariety(named("A")).getValid());

        JSONObject user = AppHost.newUser();
        AppHost.newField(user, "North", "fl02", "loam");
        // Creates an existing variety so the edit screen can be reached from the list.
        AppHost.newVariety(user, "wheat", "Own wheat", new JSONObject().put("lifeCycle", "Early"));
        SelectVarietyViewController list = AppHost.openVarieties(AppHost.signIn(user.getString("email"), "secret"), "North", "Wheat");

        shadowOf(list).clickMenuItem(R.id.action_add_variety);
        AddVarietyViewController add = AppHost.next(list, AddVarietyViewController.class);
        // Saves with the name field untouched.
        shadowOf(add).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(typeName, shownMessage());
        assertFalse(add.isFinishing());
        // The dialog is dismissed and the add screen closed, so if the edit screen shows no
        // dialog, shownMessage gives "" rather than the old message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        add.finish();

        AppHost.rows(list).get(AppHost.rowWith(list, "Own wheat")).findViewById(R.id.disclosure_indicator).performClick();
        EditVarietyViewController edit = AppHost.next(list, EditVarietyViewController.class);
        // Clears the existing name before saving.
        AppHost.type(edit, 1, "");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        AppHost.settle();
        assertEquals(typeName, shownMessage());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void validateVarietySelectAsksToSelectOne() {
        ValidationMethods rules = new ValidationMethods(RuntimeEnvironment.getApplication());
        // A new Variety has no name and fails.
        assertFalse(rules.validateVarietySelect(new Variety()).getValid());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_variety_message),
                rules.validateVarietySelect(named("")).getMessage());
        // Any non-empty name counts as a selection.
        assertTrue(rules.validateVarietySelect(named("Early cycle")).getValid());
    }
}
