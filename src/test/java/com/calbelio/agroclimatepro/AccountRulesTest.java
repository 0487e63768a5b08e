/*
 * Calls ValidationMethods directly, without screens or network, to fix the order of its checks.
 * Each assertion makes one input missing or wrong while the inputs checked before it are valid,
 * and expects the message of the first check that fails. A passing result is turned into the word
 * "valid", so passes and failures both compare as plain strings.
 */
package com.calbelio.agroclimatepro;

import android.content.Context;

import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Rules the account jobs rest on: ValidationMethods' checks for signing in and registering. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context; the expected messages are read from that context's
     * strings.
     */
    private final ValidationMethods validation = new ValidationMethods(context);

    @Test
    public void validateLoginAsksForTheFirstMissingOrWrongValue() {
        assertEquals(context.getString(R.string.type_email), login(null, "secret"));
        assertEquals(context.getString(R.string.type_email), login("", "secret"));
        // "ann@example", with no dot after the @, is refused; the register test shows an address
        // with no @ refused as well.
        assertEquals(context.getString(R.string.type_valid_email), login("ann@example", "secret"));
        assertEquals(context.getString(R.string.type_password), login("ann@example.org", null));
        assertEquals(context.getString(R.string.type_password), login("ann@example.org", ""));
        // A one-character password passes login, while registration refuses "abc" and accepts
        // "abcd", as the next test shows.
        assertEquals("valid", login("ann@example.org", "x"));
    }

    @Test
    public void validateUserAsksForTheFirstMissingOrWrongValue() {
        assertEquals(context.getString(R.string.type_name_message), register(null, "Lee", "ann@example.org", "secret", "secret"));
        assertEquals(context.getString(R.string.type_lastname), register("Ann", "", "ann@example.org", "secret", "secret"));
        assertEquals(context.getString(R.string.type_email), register("Ann", "Lee", null, "secret", "secret"));
        assertEquals(context.getString(R.string.type_valid_email), register("Ann", "Lee", "ann.example.org", "secret", "secret"));
        // With both passwords null, the missing password is reported before any comparison with
        // the retyped one.
        assertEquals(context.getString(R.string.type_password), register("Ann", "Lee", "ann@example.org", null, null));
        assertEquals(context.getString(R.string.type_valid_password), register("Ann", "Lee", "ann@example.org", "abc", "abc"));
        // Two passwords of an accepted length that differ in their last character get the mismatch
        // message.
        assertEquals(context.getString(R.string.password_doesnt_match), register("Ann", "Lee", "ann@example.org", "abcd", "abce"));
        assertEquals("valid", register("Ann", "Lee", "ann@example.org", "abcd", "abcd"));
    }

    private String login(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        return shown(validation.validateLogin(user));
    }

    private String register(String name, String lastname, String email, String password, String retyped) {
        User user = new User();
        user.setName(name);
        user.setLastname(lastname);
        user.setEmail(email);
        user.setPassword(password);
        return shown(validation.validateUser(user, retyped));
    }

    private static String shown(ValidationReturn result) {
        // getValid is a boxed Boolean, so a result with valid left null would throw
        // NullPointerException here.
        return result.getValid() ? "valid" : result.getMessage();
    }
}
