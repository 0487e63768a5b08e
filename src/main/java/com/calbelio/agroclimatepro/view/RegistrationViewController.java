/*
 * Collects a new user's name, last name, email, password and repeated password through a list of
 * text-input rows, and submits them when the register menu action is chosen. setupList builds the
 * rows as Item entries whose TableData tags run from 0 to 4, and the adapter's text watchers copy
 * each edit straight into the shared user object or into retypedPassword. setData then validates
 * those values and hands the user to SetUser only if they pass; userSet closes the screen and
 * userSetFailed shows a connection error. configureView must run before setupList, because the
 * list reads its strings through mContext, which configureView assigns.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.set.SetUser;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.util.ArrayList;

public class RegistrationViewController extends AppCompatActivity {

    /**
     * Holds the most recently configured instance so static callers can reach the live screen; it
     * is assigned in configureView and read through getActivityInstance.
     */
    private static RegistrationViewController activityInstance;
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();
    ListView listView;

    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    ArrayList<Item> items = new ArrayList<>();

    /**
     * Filled field by field as the user types; setData validates this same object, so whatever was
     * last typed in each row is what gets submitted.
     */
    User user = new User();

    /**
     * Kept apart from user because it is only used for comparison during validation; it stays null
     * until the retype row is edited.
     */
    String retypedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_registration);
        // configureView comes first because it sets mContext and listView, which setupList uses at
        // once.
        configureView();
        setupList();
    }

    public void configureView(){
        listView = (ListView) findViewById(R.id.list);
        mContext = this;
        messageMethods =  new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        // Shows the up arrow; its tap reaches onOptionsItemSelected as android.R.id.home and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.registration));
        activityInstance = this;
    }

    /**
     * Finishes the screen once the user has been saved, returning to the previous activity.
     */
    public void userSet(){
        finish();
    }

    /**
     * Reports a connection error and leaves the screen open with the entered values still held in
     * user, so the register action can be run again.
     */
    public void userSetFailed(){
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Builds eight rows in order: a personal-info header, name and last name inputs, an access
     * header, email, password and retype inputs, then a trailing blank row. The tag on each input
     * row is the key the adapter uses to pick both its keyboard type and the user field it writes,
     * so changing a tag changes which field that row fills.
     */
    public void setupList(){

        //Personal info
        TableData personalInfoSection = new TableData();
        personalInfoSection.setTitle(mContext.getString(R.string.personal_info));

        TableData name = new TableData();
        name.setTitle(mContext.getString(R.string.name));
        name.setTag(0);

        TableData lastname = new TableData();
        lastname.setTitle(mContext.getString(R.string.lastname));
        lastname.setTag(1);

        //Access
        TableData accessSection = new TableData();
        accessSection.setTitle(mContext.getString(R.string.access));

        TableData email = new TableData();
        email.setTitle(mContext.getString(R.string.email));
        email.setTag(2);

        TableData password = new TableData();
        password.setTitle(mContext.getString(R.string.password));
        password.setTag(3);

        TableData retypePassword = new TableData();
        retypePassword.setTitle(mContext.getString(R.string.re_type_password));
        retypePassword.setTag(4);

        //Add items
        items.add(new Item(personalInfoSection, R.integer.list_item_default_section));
        items.add(new Item(name, R.integer.list_item_input_text));
        items.add(new Item(lastname, R.integer.list_item_input_text));

        items.add(new Item(accessSection, R.integer.list_item_default_section));
        items.add(new Item(email, R.integer.list_item_input_text));
        items.add(new Item(password, R.integer.list_item_input_text));
        items.add(new Item(retypePassword, R.integer.list_item_input_text));

        // Spacer row at the end; its payload is an empty string rather than TableData, so it must
        // stay in getView's blank branch, where nothing casts it.
        items.add(new Item("", R.integer.list_item_blank));

        // Row views are chosen by each Item's type rather than by the layout passed here; a fresh
        // view is inflated on every call and convertView is not reused.
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                Item item = items.get(position);

                switch (item.getType()){
                    case R.integer.list_item_action:
                        v = vi.inflate(R.layout.list_item_action, null);

                        final TableData tableDataA = (TableData) item.getItem();

                        TextView mainLabelA = (TextView) v.findViewById(R.id.main_label);

                        mainLabelA.setText(tableDataA.getTitle());

                        v.setClickable(tableDataA.getHideTapEffect());

                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);

                        final TableData tableDataS = (TableData) item.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);

                        mainLabelS.setText(tableDataS.getTitle());

                        // A clickable row consumes its own touches, so when getHideTapEffect() is
                        // true the list shows no press highlight for it and does not report
                        // onItemClick.
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;
                    case R.integer.list_item_input_text:
                        v = vi.inflate(R.layout.list_item_input_text, null);

                        final TableData tableDataIt = (TableData) item.getItem();

                        final EditText mainTextIt = (EditText) v.findViewById(R.id.main_text);

                        mainTextIt.setHint(tableDataIt.getTitle());

                        tableDataIt.setTag(tableDataIt.getTag());

                        v.setClickable(tableDataIt.getHideTapEffect());

                        // Tags 0 and 1 capitalise each word, tag 2 uses the email keyboard, and
                        // any other tag, here 3 and 4, masks the input as a password.
                        switch (tableDataIt.getTag()){
                            case 0:
                                mainTextIt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
                                break;
                            case 1:
                                mainTextIt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
                                break;
                            case 2:
                                mainTextIt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                                break;
                            default:
                                mainTextIt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                break;
                        }

                        // Each newly inflated EditText gets its own watcher bound to that row's
                        // TableData, so an edit in a row updates only the field matching its tag.
                        mainTextIt.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                            }

                            // Runs after every change and overwrites the whole field with the
                            // current text; for example, typing a then b in the email row leaves
                            // the user's email as ab, and clearing the row leaves an empty string.
                            public void afterTextChanged(Editable e) {


                                switch (tableDataIt.getTag()){
                                    case 0:
                                        user.setName(mainTextIt.getText().toString());
                                        break;
                                    case 1:
                                        user.setLastname(mainTextIt.getText().toString());
                                        break;
                                    case 2:
                                        user.setEmail(mainTextIt.getText().toString());
                                        break;
                                    case 3:
                                        user.setPassword(mainTextIt.getText().toString());
                                        break;
                                    // Tag 4, the retype row, lands here.
                                    default:
                                        retypedPassword = mainTextIt.getText().toString();
                                        break;
                                }

                            }
                        });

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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Item item = items.get(position);

                if (item.getType() == R.integer.list_item_section ||
                        item.getType() == R.integer.list_item_phenology_summary){
                    Intent intent = new Intent(mContext, FieldPhasesViewController.class);
                    mContext.startActivity(intent);
                }

            }
        });


    }

    /**
     * Run from the register action. validateUser checks user against retypedPassword and returns a
     * ValidationReturn; when it is valid SetUser.set sends the user, otherwise its message is
     * shown and nothing is sent.
     */
    public void setData(){
        ValidationReturn validationReturn = validationMethods.validateUser(user, retypedPassword);

        if (validationReturn.getValid()){
            SetUser setUser = new SetUser();
            setUser.set(mContext, user);
        } else {
            MessageMethods.showMessage(mContext, validationReturn.getMessage());
        }

    }

    /**
     * Both title helpers write to the support action bar, so they need the AppCompat bar that this
     * activity's theme provides.
     */
    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return true;
    }

    /**
     * Always returns true, so every item counts as handled here; the up arrow closes the screen
     * and the register item runs setData.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId() ){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_register:
                setData();
                break;
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns null until configureView has run on some instance.
     */
    public static RegistrationViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(RegistrationViewController activityInstance) {
        RegistrationViewController.activityInstance = activityInstance;
    }
}
