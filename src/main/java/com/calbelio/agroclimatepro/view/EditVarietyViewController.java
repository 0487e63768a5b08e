/*
 * Runs a screen for editing the selected variety. It copies the variety's id, name, maturity and
 * life cycle from AppDelegate into local state, then builds a ListView of typed rows: a name
 * input, plus either a maturity stepper or life cycle options, depending on the commodity's
 * maturity type. The name field, the stepper buttons and the option rows all write into the shared
 * fields variety, maturityValue and lifeCycleSelected, which setData reads when Save is chosen.
 * onCreate must call configureView, initializeData and setupList in that order, because each step
 * relies on fields set by the one before. A static instance reference lets other classes reach the
 * live screen.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.delete.DeleteVariety;
import com.calbelio.agroclimatepro.edit.EditVariety;
import com.calbelio.agroclimatepro.get.GetLifeCycles;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.model.Maturity;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataStepper;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.LocationAndDistanceMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EditVarietyViewController extends AppCompatActivity {

    /**
     * Set in configureView, so it stays null until the first onCreate and afterwards points to the
     * most recently created instance.
     */
    private static EditVarietyViewController activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ListView listView;
    TextView topBarText;
    ArrayAdapter adapter;
    /**
     * Row models in display order; a position in this list is the same position getView and the
     * item click listener receive.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    Context mContext;
    /**
     * Created while the activity is constructed, so the StepperMethods runnables it runs share a
     * thread with the touch listeners and can read the flags below without locking.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on plus and cleared on touch up or cancel; StepperMethods reschedules
     * itself only while this flag stays true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    SizeMethods sizeMethods;
    LocationAndDistanceMethods distanceMethods;
    /**
     * Working copy that the name field edits and setData completes before sending; typing never
     * changes the name stored on AppDelegate's selected variety.
     */
    Variety variety;
    LifeCycle lifeCycleSelected;
    /**
     * Current stepper value; it is null until initializeData or setupList assigns it, and setData
     * saves it as the maturity value.
     */
    Double maturityValue;
    /**
     * Both are assigned in setupList from the maturity type: a DecimalFormat pattern and the label
     * shown in front of the stepper value.
     */
    String precisionFormat, preffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_variety);
        // configureView must run first, because initializeData calls descriptionMethods, which
        // configureView creates.
        this.configureView();
        this.initializeData();
        // Built last because the row contents read maturityValue and lifeCycleSelected, which
        // initializeData fills.
        this.setupList();
    }

    public void configureView() {

        listView = (ListView) findViewById(R.id.list);
        mContext = this;

        // Starts the life cycle request before the helper objects below exist; it uses only
        // mContext, which is set just above.
        this.getData();

        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        sizeMethods = new SizeMethods(mContext);
        distanceMethods = new LocationAndDistanceMethods();
        // Enables the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.changeTitle(mContext.getString(R.string.edit_variety));
        this.changeTopBarText(mContext.getString(R.string.enter_variety_information));

        activityInstance = this;

    }

    /**
     * Refreshes the variety list screen through its static instance and then closes this screen;
     * it assumes SelectVarietyViewController has already registered an instance.
     */
    public void varietyEdited() {
        SelectVarietyViewController.getActivityInstance().getData();
        finish();
    }

    /**
     * Leaves the screen open with the user's edits intact, so Save can be tried again.
     */
    public void varietyEditFailed() {
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Takes the same refresh-and-close path as a successful edit.
     */
    public void varietyDeleted() {
        SelectVarietyViewController.getActivityInstance().getData();
        finish();
    }

    public void varietyDeleteFailed() {
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Fills items with a name section and then, by maturity type, the matching maturity rows, and
     * attaches an adapter and a click listener that render and react to each row type.
     */
    public  void setupList() {

        TableData tableDataSection1 = new TableData();
        tableDataSection1.setTitle(mContext.getString(R.string.name_section));
        // The integer resource ids act as row type tags; getView switches on them to choose a
        // layout.
        items.add(new Item(tableDataSection1, R.integer.list_item_default_section));

        TableData tableData1 = new TableData();
        tableData1.setTitle(appDelegate.getVarietySelected().getName());
        tableData1.setSubtitle(mContext.getString(R.string.type_name));
        // For the name row, the title carries the starting name and the subtitle carries the hint.
        items.add(new Item(tableData1, R.integer.list_item_input_text));

        // A maturity type of NA shows only the name section. CRM and MG each add one stepper row,
        // LC adds one option row per life cycle, and any other value adds only the section header.
        if (!appDelegate.getCommoditySelected().getMaturityType().equals("NA")) {
            TableData tableDataSection2 = new TableData();
            tableDataSection2.setTitle(mContext.getString(R.string.maturity_section));
            items.add(new Item(tableDataSection2, R.integer.list_item_default_section));

            final TableDataStepper tableData2 = new TableDataStepper();

            if (appDelegate.getCommoditySelected().getMaturityType().equals("CRM")) {
                // A variety stored without a maturity starts at the default, as a new one does.
                if (maturityValue == null) {
                    maturityValue = appDelegate.getComparativeRelativeMaturityDefaultValue();
                }
                tableData2.setValue(maturityValue);
                tableData2.setDecimals(appDelegate.getPrecisionFormatZero());
                tableData2.setMaximumValue(appDelegate.getComparativeRelativeMaturityMaximumValue());
                tableData2.setMinimumValue(appDelegate.getComparativeRelativeMaturityMinimumValue());
                tableData2.setStepValue(appDelegate.getComparativeRelativeMaturityStepValue());

                // precisionFormat and preffix are read by setupStepper and StepperMethods whenever
                // they format the displayed value.
                precisionFormat = tableData2.getDecimals();
                preffix = mContext.getResources().getString(R.string.crm);
                items.add(new Item(tableData2, R.integer.list_item_stepper));
            } else if (appDelegate.getCommoditySelected().getMaturityType().equals("MG")) {
                if (maturityValue == null) {
                    maturityValue = appDelegate.getMaturityGroupDefaultValue();
                }
                tableData2.setValue(maturityValue);
                tableData2.setDecimals(appDelegate.getPrecisionFormatOne());
                tableData2.setMaximumValue(appDelegate.getMaturityGroupMaximumValue());
                tableData2.setMinimumValue(appDelegate.getMaturityGroupMinimumValue());
                tableData2.setStepValue(appDelegate.getMaturityGroupStepValue());

                precisionFormat = tableData2.getDecimals();
                preffix = mContext.getResources().getString(R.string.maturity_group);
                items.add(new Item(tableData2, R.integer.list_item_stepper));
            } else if (appDelegate.getCommoditySelected().getMaturityType().equals("LC")) {
                // When no life cycle is stored, the first entry in AppDelegate's list becomes the
                // selection. If that list is empty, no option rows are added and lifeCycleSelected
                // can stay null.
                for (int i = 0; i < appDelegate.getLifeCycles().size(); i++) {
                    LifeCycle lifeCycle = appDelegate.getLifeCycles().get(i);
                    if (lifeCycleSelected == null) {
                        lifeCycleSelected = lifeCycle;
                    }
                    TableData tableData = new TableData();
                    tableData.setTitle(lifeCycle.getName());
                    // With HideTapEffect false, getView leaves the row view non-clickable, so taps
                    // reach the list's item click listener. The index maps the row back to its
                    // position in getLifeCycles.
                    tableData.setHideTapEffect(false);
                    tableData.setTag(1);
                    tableData.setIndex(i);
                    items.add(new Item(tableData, R.integer.list_item_option));
                }
            }
        }

        // A trailing blank row of type list_item_blank, whose item is an empty string.
        items.add(new Item("", R.integer.list_item_blank));

        adapter=new ArrayAdapter(mContext, R.layout.list_item_blank,R.id.main_label, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v;

                // A fresh view is inflated on every call instead of reusing convertView, so every
                // listener attached below belongs to the current view.
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);

                        final TableData tableDataS = (TableData)item.getItem();
                        final TextView mainLabelS = (TextView)v.findViewById(R.id.main_label);

                        mainLabelS.setText(tableDataS.getTitle());
                        mainLabelS.setHint(tableDataS.getSubtitle());

                        // A row view set clickable consumes its own taps, so the list's item click
                        // listener does not fire for it.
                        v.setClickable(tableDataS.getHideTapEffect());
                        break;
                    case R.integer.list_item_input_text:
                        v = vi.inflate(R.layout.list_item_input_text, null);

                        final TableData tableDataIt = (TableData)item.getItem();
                        final EditText mainTextIt = (EditText)v.findViewById(R.id.main_text);

                        mainTextIt.setText(tableDataIt.getTitle());
                        mainTextIt.setHint(tableDataIt.getSubtitle());

                        v.setClickable(tableDataIt.getHideTapEffect());

                        // Capitalises the first letter of each word as the user types the name.
                        mainTextIt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                        // The TableData title still holds the name from when the list was built.
                        // Reading back from variety keeps what the user typed, a cleared name too,
                        // when the row is re-inflated.
                        if (variety.getName() != null) {
                            // A null name leaves the title set above in the field.
                            mainTextIt.setText(variety.getName());
                        }

                        // Each edit writes the whole text into variety, so setData always sees the
                        // current field content, including an empty string.
                        mainTextIt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable e) {
                                variety.setName(mainTextIt.getText().toString());
                            }
                        });
                        break;
                    case R.integer.list_item_option:
                        v = vi.inflate(R.layout.list_item_option, null);

                        final TableData tableDataO = (TableData)item.getItem();
                        final TextView mainLabelO = (TextView)v.findViewById(R.id.main_label);
                        final TextView secondaryLabelO = (TextView)v.findViewById(R.id.secondary_label);
                        final ImageView checkImage = (ImageView)v.findViewById(R.id.disclosure_indicator);
                        checkImage.setVisibility(View.GONE);

                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());

                        v.setClickable(tableDataO.getHideTapEffect());

                        // The checkmark shows only on the row whose life cycle id equals the
                        // selection's id. This needs lifeCycleSelected to be non-null, which
                        // setupList guarantees whenever option rows exist.
                        if (lifeCycleSelected.getLifeCycleId().equals(appDelegate.getLifeCycles().get(tableDataO.getIndex()).getLifeCycleId())) {
                            checkImage.setVisibility(View.VISIBLE);
                        }

                        break;
                    case R.integer.list_item_stepper:
                        v = vi.inflate(R.layout.list_item_stepper, null);

                        final TableDataStepper tableDataSt = (TableDataStepper)item.getItem();
                        // Wires the buttons and writes the starting text; the stepper state itself
                        // lives in maturityValue and in tableDataSt.
                        setupStepper(tableDataSt, v);
                        v.setClickable(tableDataSt.getHideTapEffect());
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
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Only option rows react. Choosing one replaces lifeCycleSelected, and
                // notifyDataSetChanged re-runs getView so the checkmark moves to the tapped row.
                Item item = items.get(position);

                if (item.getType() == R.integer.list_item_option) {
                    TableData tableDataO = (TableData)item.getItem();
                    lifeCycleSelected = appDelegate.getLifeCycles().get(tableDataO.getIndex());
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * A tap on a button moves the value one step. A long press posts a repeating StepperMethods,
     * and the touch listener stops it on release. Every path clamps the value to the row's minimum
     * and maximum and keeps maturityValue, the row value and the label in sync.
     */
    public void setupStepper(final TableDataStepper tableDataSt, View v){
        final TextView mainText = (TextView)v.findViewById(R.id.main_label);
        final Button minus = (Button)v.findViewById(R.id.minus_button);
        final Button plus = (Button)v.findViewById(R.id.plus_button);
        final DecimalFormat df = new DecimalFormat(tableDataSt.getDecimals());

        minus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                // Starts from the row's stored value, which the tap handlers keep equal to
                // maturityValue, and counts down toward the minimum.
                repeatUpdateHandler.post(new StepperMethods(tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt));
                return true;
            }
        });
        minus.setOnTouchListener( new View.OnTouchListener() { @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the button still handle its click and long click. Clearing the
            // flag makes the next StepperMethods run do nothing and not reschedule, which ends the
            // repeat.
            if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                    && mAutoDecrement ){
                mAutoDecrement = false;
            }
            return false;
        }
        });
        minus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A single tap steps only while the value is strictly above the minimum, and
                // stops at it, as the repeating update does.
                if( maturityValue > tableDataSt.getMinimumValue() ) {
                    // Example: value 2.5, step 1 and minimum 2 give 1.5, which Math.max raises to
                    // 2. The next tap finds 2 not above 2 and does nothing.
                    maturityValue = Math.max(maturityValue - tableDataSt.getStepValue(), tableDataSt.getMinimumValue());
                    tableDataSt.setValue(maturityValue);
                    mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }
            }
        });

        plus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post( new StepperMethods(tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt) );
                return true;
            }
        });
        plus.setOnTouchListener( new View.OnTouchListener() { @Override
        public boolean onTouch(View v, MotionEvent event) {
            if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                    && mAutoIncrement ){
                mAutoIncrement = false;
            }
            return false;
        }
        });
        plus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A single tap steps only while the value is strictly below the maximum, and
                // stops at it.
                if( maturityValue < tableDataSt.getMaximumValue() ) {
                    // Example: value 9.5, step 1 and maximum 10 give 10.5, which Math.min lowers
                    // to 10. Later taps find the value not below the maximum and change nothing.
                    maturityValue = Math.min(maturityValue + tableDataSt.getStepValue(), tableDataSt.getMaximumValue());
                    tableDataSt.setValue(maturityValue);
                    mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }
            }
        });

        // Shows the starting value; setupList must have set preffix and precisionFormat before
        // this runs.
        mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
    }

    /**
     * One step of a held stepper button: each run checks which flag is set, moves the carried
     * value one step toward valueLimit, updates the row, the label and maturityValue, and posts a
     * fresh copy holding the new value 50 ms later.
     */
    class StepperMethods implements Runnable {

        Double value;
        Double valueLimit;
        TextView title;
        TableDataStepper item;
        DecimalFormat df;

        public StepperMethods(Double value, Double valueLimit, TextView title, TableDataStepper item) {
            this.value = value;
            this.valueLimit = valueLimit;
            this.title = title;
            this.item = item;
            this.df = new DecimalFormat(item.getDecimals());
        }

        @Override public void run() {

            if(mAutoIncrement){

                // Example: value 9.5, step 1 and limit 10 give 10.5, clamped to 10. Later runs
                // leave the value at 10 but keep rescheduling until the button is released.
                if (value < valueLimit) {
                    value = value + item.getStepValue();

                    if (value > valueLimit) {
                        value = valueLimit;
                    }

                    item.setValue(value);
                    maturityValue = value;
                    title.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }

                // Rescheduling continues even at the limit; it stops only when a touch up or
                // cancel clears mAutoIncrement.
                repeatUpdateHandler.postDelayed( new StepperMethods(value, valueLimit, title, item), 50);

            }else if(mAutoDecrement){

                // Here valueLimit is the minimum, so the comparison and the clamp are mirrored.
                if (value > valueLimit) {
                    value = value - item.getStepValue();

                    if (value < valueLimit) {
                        value = valueLimit;
                    }

                    item.setValue(value);
                    maturityValue = value;
                    title.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }

                // As with increment, the chain ends only when the touch listener clears
                // mAutoDecrement.
                repeatUpdateHandler.postDelayed( new StepperMethods(value, valueLimit, title, item), 50);

            }
        }
    }

    /**
     * Starts a life cycle request through GetLifeCycles with this context. Its result does not
     * pass through this method.
     */
    public void getData() {

        GetLifeCycles getLifeCycles = new GetLifeCycles();
        getLifeCycles.get(mContext);
    }

    /**
     * Runs when Save is chosen. If validation passes, it attaches the commodity and either a
     * Maturity or a LifeCycle built from the stepper or option state, then sends the variety
     * through EditVariety. If validation fails, it only shows the validation message.
     */
    public void setData() {

        ValidationReturn validationReturn = validationMethods.validateVariety(variety);

        if (validationReturn.getValid()) {

            variety.setCommodity(appDelegate.getCommoditySelected());

            // Only MG and CRM commodities get a Maturity; its value is the current maturityValue.
            if (appDelegate.getCommoditySelected().getMaturityType().equals("MG") || appDelegate.getCommoditySelected().getMaturityType().equals("CRM")) {

                Maturity maturity = new Maturity();
                maturity.setName(descriptionMethods.setDescriptionMaturityPersist(appDelegate.getCommoditySelected().getMaturityType()));
                // The abbreviation is the commodity's maturity type code itself.
                maturity.setAbbreviation(variety.getCommodity().getMaturityType());
                maturity.setValue(maturityValue);
                variety.setMaturity(maturity);
            }

            if (appDelegate.getCommoditySelected().getMaturityType().equals("LC")) {
                LifeCycle lifeCycle = new LifeCycle();
                // Only the name is set on the new LifeCycle; it is derived from the selected id
                // through setDescriptionLifeCycle.
                lifeCycle.setName(descriptionMethods.setDescriptionLifeCycle(lifeCycleSelected.getLifeCycleId()));
                variety.setLifeCycle(lifeCycle);
            }

            EditVariety editVariety = new EditVariety();
            editVariety.edit(mContext, variety);

        } else {
            // Nothing is sent and the screen stays open, so the user can correct the input.
            messageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    /**
     * Asks for confirmation in a dialog before deleting anything.
     */
    public void deleteVariety() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(mContext.getResources().getString(R.string.are_you_sure_delete_variety));

        alert.setIcon(R.mipmap.ic_launcher);

        alert.setPositiveButton(mContext.getResources().getString(R.string.delete_variety),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DeleteVariety deleteVariety = new DeleteVariety();
                        // Deletes the variety as stored in AppDelegate, not the edited copy, so
                        // unsaved name changes play no part.
                        deleteVariety.delete(mContext, appDelegate.getVarietySelected());
                    }
                });

        alert.setNegativeButton(mContext.getResources().getString(R.string.action_cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond closing the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {}
                });

        alert.setTitle(mContext.getResources().getString(R.string.warning));
        alert.show();
    }

    /**
     * Copies the selected variety's id and name into a new Variety. It loads maturityValue from
     * the stored maturity and lifeCycleSelected from the stored life cycle, and uses
     * descriptionMethods, which configureView creates.
     */
    public void initializeData() {
        variety = new Variety();
        variety.setVarietyId(appDelegate.getVarietySelected().getVarietyId());
        variety.setName(appDelegate.getVarietySelected().getName());
        if (appDelegate.getVarietySelected().getMaturity() != null) {
            // maturityValue stays null here when the selected variety has no maturity; setupList
            // then starts an MG or CRM stepper at the default.
            maturityValue = appDelegate.getVarietySelected().getMaturity().getValue();
        }
        if (appDelegate.getVarietySelected().getLifeCycle() != null) {
            lifeCycleSelected = appDelegate.getVarietySelected().getLifeCycle();
            // Sets the id on the life cycle returned for the selected variety from its name, via
            // setDescriptionLifeCycle. The option rows compare this id with the id of each list
            // entry.
            lifeCycleSelected.setLifeCycleId(descriptionMethods.setDescriptionLifeCycle(appDelegate.getVarietySelected().getLifeCycle().getName()));
        }
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void changeTopBarText(String subtitle) {
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_variety, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow closes the screen without saving.
                finish();
                break;
            case R.id.action_delete:
                this.deleteVariety();
                break;
            case R.id.action_save:
                this.setData();
                break;
        }

        // Returns true for every menu item, whether or not it was handled above.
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
     * Returns the instance registered in configureView, or null if this screen has not been
     * created yet.
     */
    public static EditVarietyViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditVarietyViewController activityInstance) {
        EditVarietyViewController.activityInstance = activityInstance;
    }

}
