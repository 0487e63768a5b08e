/*
 * Drives the about screen under Robolectric. Each test starts a fresh app, signs in a new user and
 * opens the about screen from the main menu, then checks its rows or taps one. Rows are compared
 * as their visible texts joined by " | ", so any change to a row layout's text order or visibility
 * changes the expected strings. Tapping a link row should start an ACTION_VIEW intent, which the
 * test reads back instead of launching it.
 */
package com.calbelio.agroclimatepro;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calbelio.agroclimatepro.view.AboutViewController;
import com.calbelio.agroclimatepro.view.ContactViewController;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.TermsViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: about, terms of use, contact. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private AboutViewController about;

    @Before
    public void setUp() {
        // Clears the shared delegate and screen instances, so a signed-in user from an earlier
        // test cannot leak in.
        AppHost.freshApp();
        // Every user from AppHost.newUser has the password "secret", so this sign-in goes through.
        MainViewController main = AppHost.signIn(AppHost.newUser().optString("email"), "secret");
        shadowOf(main).clickMenuItem(R.id.action_about);
        about = AppHost.next(main, AboutViewController.class);
    }

    @Test
    public void aboutShowsTheAppAndOrganisationsAndOpensTheirWebsites() {
        List<String> rows = AppHost.rowTexts(about);
        assertEquals(about.getString(R.string.app_name) + " | " + about.getString(R.string.app_description)
                + " | " + about.getString(R.string.agroclimate_website), rows.get(0));
        assertTrue(rows.contains(about.getString(R.string.terms_of_use)));
        assertTrue(rows.contains(about.getString(R.string.contact)));
        // indexOf gives -1 if any part of the NASS row text differs, and the get on the next line
        // then throws.
        int nass = rows.indexOf(about.getString(R.string.nass) + " | " + about.getString(R.string.nass_website));
        View row = AppHost.rows(about).get(nass);
        // A null drawable would mean the row shows no logo.
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

        AppHost.tapRow(about, nass);
        // Robolectric records started activities instead of running them, so the browser intent
        // can be checked here.
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(about.getString(R.string.nass_website_url), browser.getDataString());
    }

    @Test
    public void termsShowTheTermsText() {
        AppHost.tapRow(about, AppHost.rowWith(about, about.getString(R.string.terms_of_use)));
        TermsViewController terms = AppHost.next(about, TermsViewController.class);
        assertEquals(terms.getString(R.string.terms_text), AppHost.rowTexts(terms).get(0));
    }

    @Test
    public void contactShowsTheCardAndStartsAMail() {
        AppHost.tapRow(about, AppHost.rowWith(about, about.getString(R.string.contact)));
        ContactViewController contact = AppHost.next(about, ContactViewController.class);
        // rowWith returns the first row whose text contains the e-mail, so the card is found by
        // its e-mail alone.
        int card = AppHost.rowWith(contact, contact.getString(R.string.fraisse_email));
        assertEquals(contact.getString(R.string.clyde_fraisse) + " | " + contact.getString(R.string.fraisse_position)
                + " | " + contact.getString(R.string.ufl) + " | " + contact.getString(R.string.abe)
                + " | " + contact.getString(R.string.fraisse_email), AppHost.rowTexts(contact).get(card));

        AppHost.tapRow(contact, card);
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Only the prefix up to "?" is checked; the query that follows is left open.
        assertTrue(mail.getDataString().startsWith("mailto:" + contact.getString(R.string.fraisse_email) + "?"));
    }
}
