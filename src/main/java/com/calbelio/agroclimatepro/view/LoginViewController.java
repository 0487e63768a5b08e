/*
 * Runs the login screen: it signs in straight away from an email and password stored in the
 * default shared preferences, or else builds a list-based form where the user types them. The form
 * is an ArrayAdapter over Item rows whose type code picks the layout, and text watchers copy typed
 * values into the shared User field. Signing in validates that User, shows a spinner dialog and
 * hands the user to GetUser. The public callbacks userLoaded, userNotFound and userFailed dismiss
 * the dialog and either save the credentials and close the screen, or rebuild the form with a
 * message. A static field exposes the current instance so outside code can reach these callbacks.
 */
package com.calbelio.agroclimatepro.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetUser;
import com.calbelio.agroclimatepro.model.Farm;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.Md5Encrypt;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.SavePreferencesMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.util.ArrayList;

public class LoginViewController extends AppCompatActivity
{
    // ===========================================================
    // Fields
    // ===========================================================
    private static LoginViewController activityInstance;

    AppDelegate appDelegate = AppDelegate.getInstance();
    ValidationMethods validationMethods;
    MessageMethods messageMethods;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use is guarded by a null
     * check.
     */
    Menu mainMenu;
    ListView listView;
    Context mContext;
    /**
     * Null until getData passes validation and shows the dialog.
     */
    ProgressDialog pg;

    /**
     * True only when configureView starts sign-in from stored credentials; a sign-in from the menu
     * resets it to false, and the value is passed on to GetUser.
     */
    Boolean automaticLogin = false;

    ArrayList<Item> items = new ArrayList<Item>();

    /**
     * Holds the credentials being submitted, filled either from preferences or by the text
     * watchers in setupList, and read by getData for validation and the request.
     */
    User user = new User();

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_login);

        configureView();
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void configureView()
    {
        listView = (ListView)findViewById(R.id.list);
        mContext = this;
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);

        // Missing keys default to an empty string, so they fail the isEmpty checks below rather
        // than producing null.
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String email = app_preferences.getString("email", "");
        String password = app_preferences.getString("password", "");

        // Automatic sign-in needs both stored values and no pending logout; on this path no form
        // rows are built until a failure callback calls setupList.
        if(email != null && !email.isEmpty() && password != null && !password.isEmpty() && !appDelegate.getLogout())
        {
            user.setEmail(email);
            user.setPassword(password);

            automaticLogin = true;

            getData();
        }
        else
        {
            // After a logout, the farm is cleared on both the delegate's current user and the
            // local user, and the email is kept so the form prefills it. The stored password is
            // blanked so that the next launch fails the check above and does not sign in
            // automatically.
            if(appDelegate.getLogout())
            {
                appDelegate.getCurrentUser().setFarm(new Farm());
                user.setFarm(new Farm());
                user.setEmail(appDelegate.getCurrentUser().getEmail());
                savePreferences.SavePreferencesString("password", "", mContext);
            }

            // At this point in onCreate the options menu has usually not been created yet, so this
            // branch mostly has no effect and onCreateOptionsMenu supplies the menu later.
            if(mainMenu != null)
            {
                mainMenu.getItem(0).setVisible(true);
            }

            setupList();
        }

        changeTitle(mContext.getString(R.string.app_name));

        // Recorded after any getData call above, so the instance is reachable when the result
        // callbacks run.
        activityInstance = this;
    }

    /**
     * On success the dialog is dismissed if present, and the delegate's current user, not the
     * local one, supplies the credentials written back to preferences, which enables automatic
     * sign-in next time. MainViewController then reloads its data before this screen closes.
     */
    public void userLoaded()
    {
        if(pg != null)
        {
            pg.dismiss();
        }

        savePreferences.SavePreferencesString("email", appDelegate.getCurrentUser().getEmail(), mContext);
        savePreferences.SavePreferencesString("password", appDelegate.getCurrentUser().getPassword(), mContext);

        MainViewController.getActivityInstance().getData();

        finish();
    }

    /**
     * Restores the sign-in menu item and builds the form, which the automatic path skipped, before
     * telling the user the credentials were wrong.
     */
    public void userNotFound()
    {
        pg.dismiss();

        if(mainMenu != null)
        {
            mainMenu.getItem(0).setVisible(true);
        }

        setupList();

        messageMethods.showMessage(mContext, mContext.getString(R.string.email_password_wrong));
    }

    /**
     * Only shows a message; unlike the sign-in callbacks it does not touch the dialog or the form.
     */
    public void userFound()
    {
        messageMethods.showMessage(mContext, messageMethods.getEmailWasSent());
    }

    public void emailNotFound()
    {
        messageMethods.showMessage(mContext, messageMethods.getEmailDoesntMatch());
    }

    /**
     * Same recovery as userNotFound, but with a connection error message.
     */
    public void userFailed()
    {
        pg.dismiss();

        if(mainMenu != null)
        {
            mainMenu.getItem(0).setVisible(true);
        }

        setupList();

        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void setupList()
    {
        // Cleared first because this method runs again after failed sign-ins, and the rows would
        // otherwise be duplicated.
        items.clear();

        TableData section = new TableData();
        section.setTitle(mContext.getString(R.string.agroclimate_account));

        TableData email = new TableData();
        email.setTitle(mContext.getString(R.string.email));
        // Tags are read according to row type: for input rows 0 means email and 1 means password,
        // while for action rows 0 means forgot password and 1 means create account.
        email.setTag(0);

        TableData password = new TableData();
        password.setTitle(mContext.getString(R.string.password));
        password.setTag(1);

        TableData forgotPassword = new TableData();
        forgotPassword.setTitle(mContext.getString(R.string.forgot_password));
        forgotPassword.setTag(0);
        forgotPassword.setHideTapEffect(false);

        TableData createAcount = new TableData();
        createAcount.setTitle(mContext.getString(R.string.create_account));
        createAcount.setTag(1);
        createAcount.setHideTapEffect(false);

        // The fixed order gives positions 0 section, 1 email, 2 password, 3 blank, 4 forgot
        // password, 5 blank, 6 create account and 7 blank. The click handler looks rows up by
        // these same positions.
        items.add(new Item(section, R.integer.list_item_default_section));
        items.add(new Item(email, R.integer.list_item_input_text));
        items.add(new Item(password, R.integer.list_item_input_text));
        items.add(new Item("", R.integer.list_item_blank));
        items.add(new Item(forgotPassword, R.integer.list_item_action));
        items.add(new Item("", R.integer.list_item_blank));
        items.add(new Item(createAcount, R.integer.list_item_action));
        items.add(new Item("", R.integer.list_item_blank));

        // getView is overridden, so the layout and label ids passed here are not used for
        // rendering. Every call inflates a fresh view without reusing convertView, and input rows
        // get a new TextWatcher each time.
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.list_item_section_detail, R.id.main_label, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v;

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);

                // Resource ids from R.integer serve as the row type codes; any unknown type falls
                // back to a blank row.
                switch(item.getType())
                {
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        TableData sectionTableData = (TableData)item.getItem();

                        TextView mainLabel = (TextView)v.findViewById(R.id.main_label);
                        mainLabel.setText(sectionTableData.getTitle());

                        // A clickable row view consumes its own taps, so rows with hideTapEffect
                        // true get no highlight and never reach the list's item click listener.
                        v.setClickable(sectionTableData.getHideTapEffect());
                        break;
                    case R.integer.list_item_input_text:
                        v = vi.inflate(R.layout.list_item_input_text, null);
                        final TableData inputTableData = (TableData)item.getItem();

                        final EditText mainText = (EditText)v.findViewById(R.id.main_text);
                        mainText.setHint(inputTableData.getTitle());

                        // Only the email row (tag 0) is prefilled, for example with the address
                        // kept after a logout; the password row always starts empty.
                        if(inputTableData.getTag() == 0 && user.getEmail() != null && !user.getEmail().isEmpty())
                        {
                            mainText.setText(user.getEmail());
                        }

                        inputTableData.setTag(inputTableData.getTag());
                        v.setClickable(inputTableData.getHideTapEffect());

                        // Tag 0 gets an email keyboard, and any other tag gets a masked password
                        // field.
                        switch(inputTableData.getTag())
                        {
                            case 0:
                                mainText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;

                            default:
                                mainText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                break;
                        }

                        // After every edit the whole field text replaces the matching User
                        // property, so the User always mirrors what is on screen. Setting the
                        // prefilled email above also fires this watcher with the same value.
                        mainText.addTextChangedListener(new TextWatcher()
                        {
                            public void afterTextChanged(Editable s)
                            {
                                switch(inputTableData.getTag())
                                {
                                    case 0:
                                        user.setEmail(mainText.getText().toString());
                                        break;

                                    default:
                                        user.setPassword(mainText.getText().toString());
                                        break;
                                }
                            }

                            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

                            public void onTextChanged (CharSequence s, int start, int before, int count) {}
                        });
                        break;

                    case R.integer.list_item_action:
                        v = vi.inflate(R.layout.list_item_action, null);
                        TableData actionTableData = (TableData)item.getItem();

                        TextView mainLabelAction = (TextView)v.findViewById(R.id.main_label);
                        mainLabelAction.setText(actionTableData.getTitle());

                        v.setClickable(actionTableData.getHideTapEffect());
                        break;

                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;

                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Only action rows react: tag 0 opens the email input dialog for a
                        // password reset, and any other tag opens the registration screen.
                        Item item = items.get(position);

                        if(item.getType() == R.integer.list_item_action)
                        {
                            TableData tableData = (TableData)item.getItem();
                            switch(tableData.getTag())
                            {
                                case 0:
                                    messageMethods.showMessageInput(mContext, mContext.getString(R.string.email_will_be_sent));
                                    break;

                                default:
                                    Intent intent = new Intent(mContext, RegistrationViewController.class);
                                    mContext.startActivity(intent);
                                    break;
                            }
                        }
                    }
        });
    }

    public void getData()
    {
        // When validation fails, only its message is shown; no dialog is opened and no request is
        // made.
        ValidationReturn validationReturn = validationMethods.validateLogin(user);
        if(validationReturn.getValid())
        {
            // ProgressDialog.show already displays the dialog, so the style and show calls that
            // follow act on a visible dialog.
            pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();

            // The flag tells GetUser whether this attempt came from stored credentials or from the
            // menu.
            new GetUser().get(mContext, user, automaticLogin);
        }
        else
        {
            messageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    public void logout()
    {

    }

    public void changeTitle(String title)
    {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle)
    {
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);

        // Kept so the result callbacks can show the first menu item again after a failed attempt.
        mainMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            // A manual sign-in uses whatever the text watchers have written into user, and marks
            // the attempt as not automatic.
            case R.id.action_sign_in:
                automaticLogin = false;
                getData();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // Back navigation is disabled on the login screen
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Returns the instance recorded by configureView, or null if no instance has been configured.
     */
    public static LoginViewController getActivityInstance()
    {
        return activityInstance;
    }

    /**
     * Lets outside code replace or clear the static reference.
     */
    public static void setActivityInstance(LoginViewController activityInstance)
    {
        LoginViewController.activityInstance = activityInstance;
    }
}
