package com.calbelio.agroclimatepro;

import android.preference.PreferenceManager;

import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.view.MainViewController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Jobs: sign in, automatic sign-in, register, recover password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        AppHost.freshApp();
    }

    @Test
    public void signInLoadsTheUserAndSavesTheCredentials() throws Exception {
        JSONObject user = AppHost.newUser();
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");

        AppDelegate app = AppDelegate.getInstance();
        assertEquals(user.getString("_id"), app.getUser_2().getUserId());
        assertEquals(user.getJSONArray("farms").getJSONObject(0).getString("farm"), app.getUser_2().getFarm().getFarmId());
        assertEquals(user.getString("email"), PreferenceManager.getDefaultSharedPreferences(main).getString("email", ""));
        assertEquals(user.getString("password"), PreferenceManager.getDefaultSharedPreferences(main).getString("password", ""));
    }
}
