/*
 * Builds a form for a new variety of the selected commodity and submits it. onCreate puts a fresh
 * Variety into the shared AppDelegate, then setupList builds typed rows: a name field, plus a
 * numeric stepper when the maturity type is "CRM" or "MG", or a pick-one life cycle list for "LC".
 * Edits land in shared state, not in the rows: the name goes into the delegate's new Variety, the
 * stepper into maturityValue, and a tapped life cycle into lifeCycleSelected. The save menu item
 * runs setData, which validates, copies that state onto the Variety and passes it to SetVariety.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.calbelio.agroclimatepro.get.GetLifeCycles;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.model.Maturity;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataStepper;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.set.SetVariety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.LocationAndDistanceMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddVarietyViewController extends AppCompatActivity {

    Context mContext;
    ListView listView;
    TextView topBarText;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Starts as the first life cycle in the delegate's list when the type is "LC", and a row tap
     * replaces it. Both the check mark in getView and the life cycle name set in setData read it.
     */
    LifeCycle lifeCycleSelected;
    /**
     * Current stepper value, shared by the tap handlers, the repeating StepperMethods and setData.
     * It is only assigned for "CRM" and "MG" commodities.
     */
    Double maturityValue;
    /**
     * DecimalFormat pattern taken from the stepper row, used every time the stepper label is
     * redrawn.
     */
    String precisionFormat;
    /**
     * Resource text written before the number on the stepper label, e.g. the CRM or maturity group
     * label.
     */
    String preffix;

    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    SizeMethods sizeMethods;
    LocationAndDistanceMethods distanceMethods;

    /**
     * Set by configureView and read back through getActivityInstance; it holds one instance at a
     * time.
     */
    private static AddVarietyViewController activityInstance;
    /**
     * Rows in display order; each Item's type code picks the layout in getView and gates the tap
     * handler.
     */
    ArrayList<Item> items = new ArrayList();
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_variety);

        // Must run before configureView and setupList because the name row and its text watcher
        // read and write appDelegate.getNewVariety(). The fresh object also keeps a previous
        // form's name or maturity out of this one.
        appDelegate.setNewVariety(new Variety());
        configureView();
        setupList();
    }

    public void configureView(){
        listView = findViewById(R.id.list);
        mContext = this;

        // Runs after mContext is set because it passes mContext to GetLifeCycles.
        getData();
        topBarText = findViewById(R.id.top_bar_text);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        sizeMethods = new SizeMethods(mContext);
        distanceMethods = new LocationAndDistanceMethods();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.new_variety));
        changeTopBarText(mContext.getString(R.string.enter_variety_information));

        setActivityInstance(this);
    }

    /**
     * Asks the SelectVarietyViewController instance held in its static field to reload its data,
     * then closes this screen. That instance must have been registered, or the call throws a
     * NullPointerException.
     */
    public void varietySet(){
        SelectVarietyViewController.getActivityInstance().getData();
        finish();
    }

    /**
     * Shows the connection error message and leaves the form open with its entries intact, so save
     * can be tried again.
     */
    public void varietySetFailed(){
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Builds rows in this order: name section, name input, then the maturity section and its rows
     * unless the type is "NA", then one blank row. The adapter and click listener are attached
     * last.
     */
    public void setupList(){
        TableData nameSection = new TableData();
        nameSection.setTitle(mContext.getString(R.string.name_section));
        items.add(new Item(nameSection, R.integer.list_item_default_section));

        TableData name = new TableData();
        name.setSubtitle(mContext.getString(R.string.type_name));
        items.add(new Item(name, R.integer.list_item_input_text));

        if(!appDelegate.getCommoditySelected().getMaturityType().equals("NA")) {

            TableData valueSection = new TableData();
            valueSection.setTitle(mContext.getString(R.string.maturity_section));
            items.add(new Item(valueSection, R.integer.list_item_default_section));


            // One stepper object is filled by whichever branch matches; the "LC" branch and any
            // other type leave it unused.
            final TableDataStepper valueItem = new TableDataStepper();

            if (appDelegate.getCommoditySelected().getMaturityType().equals("CRM")) {
                maturityValue = appDelegate.getComparativeRelativeMaturityDefaultValue();

                valueItem.setValue(maturityValue);
                valueItem.setDecimals(appDelegate.getPrecisionFormatZero());
                valueItem.setMaximumValue(appDelegate.getComparativeRelativeMaturityMaximumValue());
                valueItem.setMinimumValue(appDelegate.getComparativeRelativeMaturityMinimumValue());
                valueItem.setStepValue(appDelegate.getComparativeRelativeMaturityStepValue());
                // Kept in a field together with preffix, so every redraw of the label uses this
                // type's pattern and prefix.
                precisionFormat = valueItem.getDecimals();
                preffix = mContext.getResources().getString(R.string.crm);

                items.add(new Item(valueItem, R.integer.list_item_stepper));
            } else if (appDelegate.getCommoditySelected().getMaturityType().equals("MG")) {
                maturityValue = appDelegate.getMaturityGroupDefaultValue();

                valueItem.setValue(maturityValue);
                valueItem.setDecimals(appDelegate.getPrecisionFormatOne());
                valueItem.setMaximumValue(appDelegate.getMaturityGroupMaximumValue());
                valueItem.setMinimumValue(appDelegate.getMaturityGroupMinimumValue());
                valueItem.setStepValue(appDelegate.getMaturityGroupStepValue());
                precisionFormat = valueItem.getDecimals();
                preffix = mContext.getResources().getString(R.string.maturity_group);

                items.add(new Item(valueItem, R.integer.list_item_stepper));
            } else if (appDelegate.getCommoditySelected().getMaturityType().equals("LC")) {
                // Adds one option row per life cycle. With an empty list no rows are added and
                // lifeCycleSelected stays null.
                for (int i = 0; i < appDelegate.getLifeCycles().size(); i++) {
                    final LifeCycle lifeCycle = appDelegate.getLifeCycles().get(i);
                    // The first life cycle becomes the default, so a check mark shows and setData
                    // has a value before any tap.
                    if(lifeCycleSelected == null) {
                        lifeCycleSelected = lifeCycle;
                    }
                    TableData table_data = new TableData();
                    table_data.setTitle(lifeCycle.getName());
                    table_data.setHideTapEffect(false);
                    table_data.setTag(1);
                    // The index ties the row back to the delegate's life cycle list, both for the
                    // check mark and for the tap handler.
                    table_data.setIndex(i);
                    items.add(new Item(table_data, R.integer.list_item_option));
                }
            }
        }

        items.add(new Item("", R.integer.list_item_blank));

        // getView inflates a new row view on every call instead of reusing convertView, so each
        // redraw rebuilds the row from current state. This is what lets notifyDataSetChanged move
        // the check mark and refill the name field.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get(position);


                switch (item.getType()) {
                    case R.integer.list_item_default_section:
                        convertView = vi.inflate(R.layout.list_item_default_section, null);
                        final TableData tableDataS = (TableData) item.getItem();
                        TextView mainLabelS = convertView.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        // A non-clickable row lets taps pass to the ListView's item listener; a
                        // clickable one consumes them.
                        convertView.setClickable(tableDataS.getHideTapEffect());

                        break;
                    case R.integer.list_item_input_text:
                        convertView = vi.inflate(R.layout.list_item_input_text, null);
                        final TableData tableDataIt = (TableData) item.getItem();

                        final EditText mainTextIt = convertView.findViewById(R.id.main_text);
                        mainTextIt.setText(appDelegate.getNewVariety().getName());
                        mainTextIt.setHint(tableDataIt.getSubtitle());
                        convertView.setClickable(tableDataIt.getHideTapEffect());
                        mainTextIt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                        // Because the view is rebuilt on each redraw, the typed name is restored
                        // here from the shared Variety rather than from the old EditText.
                        if(appDelegate.getNewVariety().getName() != null && !appDelegate.getNewVariety().getName().isEmpty()) {
                            mainTextIt.setText(appDelegate.getNewVariety().getName());
                        }
                        mainTextIt.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            // Copies the whole field text after each change, so the shared Variety
                            // holds what is on screen when save runs.
                            public void afterTextChanged(Editable e) {
                                appDelegate.getNewVariety().setName(mainTextIt.getText().toString());
                            }
                        });

                        break;

                    case R.integer.list_item_option:
                        convertView = vi.inflate(R.layout.list_item_option, null);

                        final TableData tableDataO = (TableData) item.getItem();
                        TextView mainLabelO = convertView.findViewById(R.id.main_label);
                        TextView secondaryLabelO = convertView.findViewById(R.id.secondary_label);
                        final ImageView checkImage = convertView.findViewById(R.id.disclosure_indicator);
                        checkImage.setVisibility(View.GONE);

                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());
                        convertView.setClickable(tableDataO.getHideTapEffect());

                        // Marks the row whose life cycle id matches lifeCycleSelected; the rows
                        // are compared by id, not by object.
                        if (lifeCycleSelected.getLifeCycleId().equals(appDelegate.getLifeCycles().get(tableDataO.getIndex()).getLifeCycleId())) {
                            checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.integer.list_item_stepper:
                        convertView = vi.inflate(R.layout.list_item_stepper, null);

                        final TableDataStepper tableDataSt = (TableDataStepper) item.getItem();

                        setupStepper(tableDataSt, convertView);
                        convertView.setClickable(tableDataSt.getHideTapEffect());

                        break;
                    case R.integer.list_item_blank:
                        convertView = vi.inflate(R.layout.list_item_blank, null);

                        break;
                    default:
                        convertView = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }
                return convertView;
            }
        };

        // Assign adapter to ListView
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final Item item = items.get(position);
                // Only life cycle rows react to taps; section, name, stepper and blank rows are
                // ignored here.
                if(item.getType() == R.integer.list_item_option) {
                    final TableData tableDataO = (TableData) item.getItem();
                    lifeCycleSelected = appDelegate.getLifeCycles().get(tableDataO.getIndex());
                    // Redraws all rows so the check mark moves to the tapped life cycle.
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * True while the plus or minus button is held after a long click. StepperMethods keeps
     * rescheduling itself only while its flag stays true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * This Handler is created with the activity on the UI thread, so the repeated steps run there
     * and may update the label directly.
     */
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Wires one stepper row: a tap moves one step, a long press starts a repeat of StepperMethods
     * that stops on release, and the label is set to the current value at the end.
     */
    public void setupStepper(final TableDataStepper tableDataSt, final View v){
        final TextView mainText = (TextView)v.findViewById(R.id.main_label);

        final Button minus = (Button) v.findViewById(R.id.minus_button);
        final Button plus = (Button) v.findViewById(R.id.plus_button);

        DecimalFormat format = new DecimalFormat(tableDataSt.getDecimals());

        minus.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        // Must be set before posting, since the first run checks this flag.
                        mAutoDecrement = true;
                        // The repeat starts from the row's stored value. Returning true consumes
                        // the long click, so releasing the button adds no extra step.
                        repeatUpdateHandler.post( new StepperMethods( tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt ) );
                        return true;
                    }
                }
        );
        minus.setOnTouchListener(
                new View.OnTouchListener() {
                    // Release or cancel clears the flag, so the next scheduled run does nothing
                    // and the repeat ends. Returning false keeps the button's own click and
                    // long-click handling working.
                    public boolean onTouch(View v, MotionEvent event) {
                        if( (event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement ){
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                }
        );
        // A tap steps down once while the value is above the minimum. It updates both
        // maturityValue and the row's stored value, so a later long press starts from the same
        // number.
        minus.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if( maturityValue > tableDataSt.getMinimumValue() ){
                            maturityValue = maturityValue - tableDataSt.getStepValue();
                            tableDataSt.setValue(maturityValue);
                            mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                        }
                    }
                }
        );

        plus.setOnLongClickListener(
                new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        mAutoIncrement = true;
                        repeatUpdateHandler.post( new StepperMethods( tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt ) );
                        return true;
                    }
                }
        );
        plus.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if( (event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement ){
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                }
        );
        // Mirrors the minus tap: one step up while the value is below the maximum.
        plus.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if( maturityValue < tableDataSt.getMaximumValue() ){
                            maturityValue = maturityValue + tableDataSt.getStepValue();
                            tableDataSt.setValue(maturityValue);
                            mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                        }
                    }
                }
        );

        // Shows the starting value when the row is drawn, e.g. the delegate's default before any
        // tap.
        mainText.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));

    }

    /**
     * Performs one scheduled step of a held stepper button. Each run works on its own copy of the
     * value and limit and hands them to the next instance.
     */
    class StepperMethods implements Runnable {
        Double value;
        Double valueLimit;
        TextView title;
        TableDataStepper item;
        DecimalFormat df;

        public StepperMethods(Double value, Double valueLimit, TextView title, TableDataStepper item){
            this.value = value;
            this.valueLimit = valueLimit;
            this.title = title;
            this.item = item;
            df = new DecimalFormat(item.getDecimals());
        }

        /**
         * The increment flag is checked first. Each run moves one step toward the limit, clamps at
         * it, and posts a successor 50 ms later. With value 4.8, step 0.5 and limit 5.0, the step
         * gives 5.3, which is clamped to 5.0.
         */
        public void run() {
            if(mAutoIncrement) {
                if( value < valueLimit ){
                    value = value + item.getStepValue();
                    if(value>valueLimit){
                        value = valueLimit;
                    }
                    item.setValue(value);
                    maturityValue = value;
                    title.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }
                // The successor is posted even once the limit is reached, so the chain keeps
                // running without changing anything until release clears the flag.
                repeatUpdateHandler.postDelayed(new AddVarietyViewController.StepperMethods(value, valueLimit, title, item), 50 );
            } else if(mAutoDecrement){
                // For decrement, valueLimit holds the minimum, so the comparison and the clamp are
                // reversed.
                if( value > valueLimit ){
                    value = value - item.getStepValue();
                    if(value<valueLimit){
                        value = valueLimit;
                    }
                    item.setValue(value);
                    maturityValue = value;
                    title.setText(preffix + " " + descriptionMethods.setDescriptionDouble(maturityValue, precisionFormat));
                }
                repeatUpdateHandler.postDelayed(new AddVarietyViewController.StepperMethods(value, valueLimit, title, item), 50 );
            }
        }
    }

    /**
     * Starts GetLifeCycles with this context; setupList then reads the life cycles from the
     * delegate.
     */
    public void getData(){
        GetLifeCycles getLifeCycles = new GetLifeCycles();
        getLifeCycles.get(mContext);
    }

    /**
     * Runs on save. Invalid input shows the validator's message and sends nothing. Valid input
     * gets the selected commodity plus either a Maturity or a LifeCycle, depending on the type,
     * before SetVariety receives it.
     */
    public void setData(){
        ValidationReturn validationReturn = validationMethods.validateVariety(appDelegate.getNewVariety());
        if(validationReturn.getValid()) {
            appDelegate.getNewVariety().setCommodity(appDelegate.getCommoditySelected());
            if(appDelegate.getCommoditySelected().getMaturityType().equals("MG") || appDelegate.getCommoditySelected().getMaturityType().equals("CRM")){
                Maturity maturity = new Maturity();
                // The name comes from DescriptionMethods for the type code, the abbreviation is
                // the raw code such as "MG", and the value is the stepper's current maturityValue.
                maturity.setName(descriptionMethods.setDescriptionMaturityPersist(appDelegate.getCommoditySelected().getMaturityType()));
                maturity.setAbbreviation(appDelegate.getNewVariety().getCommodity().getMaturityType());
                maturity.setValue(maturityValue);
                appDelegate.getNewVariety().setMaturity(maturity);
            }

            if(appDelegate.getCommoditySelected().getMaturityType().equals("LC")) {
                LifeCycle lifeCycle = new LifeCycle();
                // Only the description for the chosen id is copied onto a new LifeCycle; no other
                // field of it is set here.
                lifeCycle.setName(descriptionMethods.setDescriptionLifeCycle(lifeCycleSelected.getLifeCycleId()));
                appDelegate.getNewVariety().setLifeCycle(lifeCycle);
            }
            SetVariety setVariety = new SetVariety();
            setVariety.set(mContext, appDelegate.getNewVariety());
        } else {
            messageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void changeTopBarText(String subtitle){
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_variety, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving. The save action runs setData, which does not
        // close the screen itself. Every item returns true as handled.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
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
     * Returns the instance most recently registered by configureView, or null if none has run.
     */
    public static AddVarietyViewController getActivityInstance(){
        return activityInstance;
    }

    public static void setActivityInstance(AddVarietyViewController activityInstance){
        AddVarietyViewController.activityInstance = activityInstance;
    }


}
