/*
 * Starts the app's main screen under Robolectric after resetting it through AppHost, then waits
 * until either station markers appear or the top bar shows the connection error. It then prints
 * each screen's action-bar title, the top bar text, every marker's text and the login screen's row
 * texts. The login screen is taken from the main screen before the wait, so it is printed
 * whichever way the wait ends.
 */
package com.calbelio.agroclimatepro;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.calbelio.agroclimatepro.view.LoginViewController;
import com.calbelio.agroclimatepro.view.MainViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric (its host here) against the backend stand-in and prints
 * what its screens show. Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost.freshApp();
        final MainViewController main = Robolectric.buildActivity(MainViewController.class).setup().get();
        LoginViewController login = AppHost.next(main, LoginViewController.class);
        final TextView topBar = (TextView) main.findViewById(R.id.top_bar_text);
        // The wait accepts either outcome, so a failed station load still reaches the prints
        // below, with the error text showing in the top bar.
        AppHost.waitFor("the stations", () -> !AppHost.markers(main).isEmpty()
                || topBar.getText().toString().equals(main.getString(R.string.connection_error)));

        print(main);
        System.out.println("  top bar: " + topBar.getText());
        for (TextView marker : AppHost.markers(main)) {
            System.out.println("  marker: " + marker.getText());
        }
        print(login);
        for (String row : AppHost.rowTexts(login)) {
            System.out.println("  row: " + row);
        }
    }

    /**
     * Prints the activity's simple class name followed by its support action bar title, in the
     * form "MainViewController: title".
     */
    private static void print(AppCompatActivity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + screen.getSupportActionBar().getTitle());
    }
}
