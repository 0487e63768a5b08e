package com.calbelio.agroclimatepro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.Md5Encrypt;
import com.calbelio.agroclimatepro.view.LoginViewController;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.RegistrationViewController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: sign in, automatic sign-in, register, recover password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = AppHost.freshApp();
    }

    @Test
    public void signInLoadsTheUserAndSavesTheCredentials() throws Exception {
        JSONObject user = AppHost.newUser();
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");

        AppDelegate app = AppDelegate.getInstance();
        assertEquals(user.getString("_id"), app.getCurrentUser().getUserId());
        assertEquals(user.getJSONArray("farms").getJSONObject(0).getString("farm"), app.getCurrentUser().getFarm().getFarmId());
        assertEquals(user.getString("email"), PreferenceManager.getDefaultSharedPreferences(main).getString("email", ""));
        // The preference holds the password exactly as the backend's user record has it, the MD5
        // of "secret" that newUser sent, not the typed text.
        assertEquals(user.getString("password"), PreferenceManager.getDefaultSharedPreferences(main).getString("password", ""));
    }

    @Test
    public void signInRefusesAnEmptyEmailAndAWrongPassword() throws Exception {
        JSONObject user = AppHost.newUser();
        LoginViewController login = start();

        // Row 1 is the e-mail field and row 2 the password; only the password is typed, so the
        // e-mail check fails first.
        AppHost.type(login, 2, "secret");
        shadowOf(login).clickMenuItem(R.id.action_sign_in);
        AppHost.settle();
        assertEquals(login.getString(R.string.type_email), shown());

        AppHost.type(login, 1, user.getString("email"));
        AppHost.type(login, 2, "wrong");
        shadowOf(login).clickMenuItem(R.id.action_sign_in);
        AppHost.settle();
        assertEquals(login.getString(R.string.email_password_wrong), shown());
        assertFalse(login.isFinishing());
        // A refused sign-in leaves the delegate without a user and keeps the login screen open.
        assertNull(AppDelegate.getInstance().getCurrentUser());
    }

    @Test
    public void theNextStartSignsInWithTheSavedCredentials() throws Exception {
        JSONObject user = AppHost.newUser();
        AppHost.signIn(user.getString("email"), "secret");

        // freshApp resets the delegate but leaves SharedPreferences alone, so the saved e-mail and
        // password survive as they would across a restart.
        AppHost.freshApp();
        LoginViewController login = start();

        // The login screen finishes by itself once the saved credentials authenticate, with
        // nothing typed.
        assertTrue(login.isFinishing());
        assertEquals(user.getString("_id"), AppDelegate.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() throws Exception {
        LoginViewController login = start();
        AppHost.tapRow(login, AppHost.rowWith(login, login.getString(R.string.create_account)));
        RegistrationViewController registration = AppHost.next(login, RegistrationViewController.class);
        String email = "new." + System.nanoTime() + "@example.org";
        AppHost.type(registration, 1, "Ann");
        AppHost.type(registration, 2, "Lee");
        AppHost.type(registration, 4, email);
        AppHost.type(registration, 5, "secret");
        // Rows 1, 2, 4, 5 and 6 hold first name, last name, e-mail, password and retyped password;
        // "secrets" differs, so validation stops before any request.
        AppHost.type(registration, 6, "secrets");
        shadowOf(registration).clickMenuItem(R.id.action_register);
        AppHost.settle();
        assertEquals(registration.getString(R.string.password_doesnt_match), shown());

        AppHost.type(registration, 4, AppHost.newUser().getString("email"));
        AppHost.type(registration, 6, "secret");
        shadowOf(registration).clickMenuItem(R.id.action_register);
        AppHost.settle();
        // An e-mail already registered passes validation, but the backend refuses it; the screen
        // reports a connection error and stays open.
        assertEquals(registration.getString(R.string.connection_error_message), shown());
        assertFalse(registration.isFinishing());

        AppHost.type(registration, 4, email);
        shadowOf(registration).clickMenuItem(R.id.action_register);
        AppHost.settle();

        JSONObject stored = AppHost.call("POST", backend.getCropDataUrl() + "/user/authenticate",
                new JSONObject().put("email", email).put("password", new Md5Encrypt().md5("secret"))).getJSONObject("data");
        // The first and last names typed into separate rows are stored joined by one space.
        assertEquals("Ann Lee", stored.getString("name"));
        assertEquals(stored.getString("_id"), AppDelegate.getInstance().getCurrentUser().getUserId());
        assertTrue(registration.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void recoverPasswordSendsTheRequestForTheTypedEmail() throws Exception {
        JSONObject user = AppHost.newUser();
        LoginViewController login = start();

        recover(login, user.getString("email"));
        assertEquals(login.getString(R.string.email_was_sent), shown());
        recover(login, "nobody." + System.nanoTime() + "@example.org");
        assertEquals(login.getString(R.string.email_doesnt_match), shown());
        // An entry without "@" is refused before any request is made.
        recover(login, "nobody");
        assertEquals(login.getString(R.string.type_valid_email), shown());

        // Binding port 0 takes a free port, and closing it at once leaves a port with nothing
        // listening, so the recovery request cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppDelegate.getInstance().setCropDataUrl("http://127.0.0.1:" + closed.getLocalPort() + "/api");
        recover(login, user.getString("email"));
        assertEquals(login.getString(R.string.connection_error_message), shown());
    }

    @Test
    public void logOutKeepsTheEmailAndTheNextSignInShowsOnlyTheNewUsersFields() throws Exception {
        JSONObject first = AppHost.newUser();
        JSONObject second = AppHost.newUser();
        AppHost.newField(first, "North", "fl01", "sand");
        AppHost.newField(second, "South", "fl02", "loam");
        MainViewController main = AppHost.signIn(first.getString("email"), "secret");
        assertTrue(titles(main).contains("North"));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        LoginViewController login = AppHost.next(main, LoginViewController.class);
        AppHost.settle();
        // Log-out keeps the e-mail in row 1 and clears the password, and the saved password
        // preference becomes an empty string.
        assertEquals(first.getString("email"), AppHost.rowTexts(login).get(1));
        assertEquals("", AppHost.rowTexts(login).get(2));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("password", null));

        AppHost.type(login, 1, second.getString("email"));
        AppHost.type(login, 2, "secret");
        shadowOf(login).clickMenuItem(R.id.action_sign_in);
        AppHost.settle();
        assertTrue(login.isFinishing());
        // North disappearing shows that the main screen rebuilds its markers for the new user
        // instead of adding to the old ones.
        assertFalse(titles(main).contains("North"));
        assertTrue(titles(main).contains("South"));
    }

    /** Starts the app; the login screen it opens. */
    private static LoginViewController start() {
        // setup runs create, start and resume; with no saved credentials, the main screen starts
        // the login screen.
        MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        LoginViewController login = AppHost.next(main, LoginViewController.class);
        AppHost.settle();
        return login;
    }

    /** Taps "forgot password", types the e-mail into the dialog and sends it. */
    private static void recover(LoginViewController login, String email) {
        AppHost.tapRow(login, AppHost.rowWith(login, login.getString(R.string.forgot_password)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** The message of the dialog on screen. */
    private static String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails when the latest dialog is not on screen, so a missing message is not read from a
        // closed dialog.
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static List<String> titles(MainViewController main) {
        List<String> titles = new ArrayList<String>();
        // Markers are found by content description, and each one's text is its marker's title.
        for (TextView marker : AppHost.markers(main)) {
            titles.add(marker.getText().toString());
        }
        return titles;
    }
}
