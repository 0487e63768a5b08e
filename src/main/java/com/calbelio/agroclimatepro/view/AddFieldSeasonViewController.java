/*
 * Collects a new field season (commodity, variety, optional plant population and planting depth,
 * planting and harvest dates, and irrigation management) on one list screen and saves it.
 * setupList turns the current state into a flat list of typed Items, the adapter's getView draws
 * each row by type and tag, and the click listener opens selection screens or date pickers, or
 * picks an irrigation option. Values live in this activity's fields and in the shared AppDelegate,
 * where commodity and variety selections are read; stepper buttons change population and depth,
 * including a repeating Handler loop while a button is held. Saving validates, then starts
 * SetField or SetFieldSeason, and fieldSet and fieldSeasonSet continue that chain until
 * fieldSeasonSet refreshes other open screens through their static instances and closes this one.
 */
package com.calbelio.agroclimatepro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataStepper;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.set.SetField;
import com.calbelio.agroclimatepro.set.SetFieldSeason;
import com.calbelio.agroclimatepro.set.SetPhenology;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Show list for adding a new field season
 */
public class AddFieldSeasonViewController extends AppCompatActivity {

    /**
     * Shared singleton holding the app-wide selections (commodity, variety, irrigation
     * managements, selected and new field, new season) that this screen reads and writes.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;
    TextView topBarText;

    /**
     * Replaced on every setupList call; notifyDataSetChanged on it redraws rows from the current
     * fields without rebuilding items.
     */
    ArrayAdapter adapter;
    Context mContext;

    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;

    /**
     * Both dates are kept as strings in appDelegate's date format, and setData parses them back
     * with that same format.
     */
    String plantingDate;
    String harvestDate;

    /**
     * Flat row model for the list; each Item pairs a TableData or TableDataStepper with a row
     * type, and tags tell apart rows of the same type.
     */
    ArrayList<Item> items = new ArrayList<>();

    /**
     * Filled only in setData; on a valid save this same instance is handed to appDelegate as the
     * new field season.
     */
    FieldSeason fieldSeason = new FieldSeason();

    /**
     * Runs the StepperMethods repeat loop; the two flags below keep that loop going while plus or
     * minus is held.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * The Double fields hold the user's current values; null means the next setupList takes the
     * selected commodity's default.
     */
    PlantPopulation plantPopulationObj;
    Double plantPopulation;
    PlantingDepth plantingDepthObj;
    Double plantingDepth;

    /**
     * The chosen irrigation option; getView compares its id with each option row's management to
     * place the check mark.
     */
    private IrrigationManagement irrigationManagementSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_field_season);
        // configureView must run first, because initializeData needs dateMethods and setupList
        // needs mContext, listView and the helper objects it creates.
        configureView();
        initializeData();
        setupList();
    }

    public void configureView()
    {
        listView = (ListView) findViewById(R.id.list);
        mContext = this;

        topBarText = (TextView) findViewById(R.id.top_bar_text);

        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods();

        // Enables the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.new_season));
        changeTopBarText(mContext.getString(R.string.enter_season_information));

        // Static handle returned by getActivityInstance, giving other classes access to this
        // screen's public callbacks.
        activityInstance = this;
    }

    public void initializeData()
    {
        // The default planting date is one day before today and the default harvest date 120 days
        // after today, both formatted with the app's date format.
        plantingDate = dateMethods.dateToString(dateMethods.datePlusDays(new Date(), -1), appDelegate.getDateFormat());
        harvestDate = dateMethods.dateToString(dateMethods.datePlusDays(new Date(), 120), appDelegate.getDateFormat());
    }

    public void fieldSet()
    {
        // setData leaves the pending season without a field while a new field is being added, so
        // after the field save the flag is cleared and the new field is attached here, before
        // SetFieldSeason saves the season.
        appDelegate.setAddingNewField(false);
        appDelegate.getNewFieldSeason().setField(appDelegate.getNewField());

        new SetFieldSeason().set(mContext, appDelegate.getNewFieldSeason());
    }

    public void fieldSetFailed()
    {
        // The form stays open with the adding flag still set, so pressing save again repeats the
        // SetField branch of setData.
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void fieldSeasonSet()
    {

        // The new season becomes the selected one; phenology is requested only when its commodity
        // has a phenology model, the same case in which setData stores no harvest date.
        appDelegate.setFieldSeasonSelected(appDelegate.getNewFieldSeason());
        if(appDelegate.getFieldSeasonSelected().getCommodity().getPhenologyModel())
            new SetPhenology().set(mContext, appDelegate.getFieldSeasonSelected());

        // Each other screen is notified only if it currently has a static instance; after all
        // checks this screen closes itself.
        if (FieldDetailsViewController.getActivityInstance()!=null)
            FieldDetailsViewController.getActivityInstance().phenologySetCalled();

        if (SelectFieldSeasonViewController.getActivityInstance()!=null)
            SelectFieldSeasonViewController.getActivityInstance().getData();

        if(AddFieldViewController.getActivityInstance()!=null)
            AddFieldViewController.getActivityInstance().fieldSeasonSet();

        if(MainViewController.getActivityInstance()!=null)
            MainViewController.getActivityInstance().fieldSeasonSet();

        finish();
    }

    public void fieldSeasonSetFailed()
    {
        // The form stays open; since fieldSet already cleared the adding flag, a new save takes
        // the SetFieldSeason branch of setData.
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    public void varietySet()
    {
        // Clearing both values makes setupList load the defaults of the currently selected
        // commodity rather than keeping values stepped for the previous one.
        plantPopulation = null;
        plantingDepth = null;

        setupList();
    }

    public void setupList()
    {
        // Rebuilds every row from scratch, so the population and depth sections appear or vanish
        // with the selected commodity.
        items.clear();

        TableData tableData;

        tableData = new TableData();
        tableData.setTitle(mContext.getString(R.string.commodity_section));
        items.add(new Item(tableData, R.integer.list_item_default_section));

        tableData = new TableData();
        tableData.setSubtitle(mContext.getString(R.string.select_commodity));
        // With hideTapEffect false, getView calls setClickable(false) on the row, which leaves the
        // tap to the ListView so onItemClick fires; a clickable row view would consume it.
        tableData.setHideTapEffect(false);
        // Tag 0 marks the commodity row and tag 1 the variety row; getView and onItemClick branch
        // on these tags.
        tableData.setTag(0);
        items.add(new Item(tableData, R.integer.list_item_option_action));

        tableData = new TableData();
        tableData.setTitle(mContext.getString(R.string.variety_section));
        items.add(new Item(tableData, R.integer.list_item_default_section));

        tableData = new TableData();
        tableData.setSubtitle(mContext.getString(R.string.select_variety));
        tableData.setHideTapEffect(false);
        tableData.setTag(1);
        items.add(new Item(tableData, R.integer.list_item_option_action));

        // Stepper sections are added only when the selected commodity defines a PlantPopulation or
        // PlantingDepth; with no commodity, neither is shown.
        if(appDelegate.getCommoditySelected()!=null) {

            if (appDelegate.getCommoditySelected().getPlantPopulation() != null) {
                plantPopulationObj = appDelegate.getCommoditySelected().getPlantPopulation();
                TableData newTableData = new TableData();
                newTableData.setTitle(mContext.getString(R.string.plant_population_section));
                items.add(new Item(newTableData, R.integer.list_item_default_section));

                TableDataStepper newTableDataStepper = new TableDataStepper();
                // Keeps a value the user already stepped across rebuilds; only null, on the first
                // build or after varietySet, takes the commodity default.
                if (plantPopulation == null)
                    plantPopulation = plantPopulationObj.getDefaultPopulation();

                newTableDataStepper.setSuffix(mContext.getString(R.string.plants) + "/" + plantPopulationObj.getUnitConverted());
                newTableDataStepper.setValue(plantPopulation);
                newTableDataStepper.setDecimals("#");
                newTableDataStepper.setMaximumValue(plantPopulationObj.getMaximumPopulation());
                newTableDataStepper.setMinimumValue(plantPopulationObj.getMinimumPopulation());
                newTableDataStepper.setStepValue(plantPopulationObj.getStepValue());
                // Stepper tag 1 is population and tag 2 is depth; setupStepper and StepperMethods
                // treat every tag other than 1 as depth.
                newTableDataStepper.setTag(1);
                items.add(new Item(newTableDataStepper, R.integer.list_item_stepper));
            }

            if (appDelegate.getCommoditySelected().getPlantingDepth() != null) {
                plantingDepthObj = appDelegate.getCommoditySelected().getPlantingDepth();
                TableData newTableData = new TableData();
                newTableData.setTitle(mContext.getString(R.string.planting_depth_section));
                items.add(new Item(newTableData, R.integer.list_item_default_section));

                TableDataStepper newTableDataStepper = new TableDataStepper();
                if (plantingDepth == null)
                    plantingDepth = plantingDepthObj.getDefaultDepth();

                newTableDataStepper.setSuffix(plantingDepthObj.getUnitConverted());
                newTableDataStepper.setValue(plantingDepth);
                newTableDataStepper.setDecimals("#");
                newTableDataStepper.setMaximumValue(plantingDepthObj.getMaximumDepth());
                newTableDataStepper.setMinimumValue(plantingDepthObj.getMinimumDepth());
                newTableDataStepper.setStepValue(plantingDepthObj.getStepValue());
                newTableDataStepper.setTag(2);
                items.add(new Item(newTableDataStepper, R.integer.list_item_stepper));
            }
        }

        tableData = new TableData();
        tableData.setTitle(mContext.getString(R.string.planting_start_date_section));
        items.add(new Item(tableData, R.integer.list_item_default_section));

        tableData = new TableData();
        tableData.setSubtitle(appDelegate.getDateFormat());
        tableData.setHideTapEffect(false);
        // Date tag 1 is the planting date and tag 2 the harvest date; the same numbers serve as
        // dialog ids in onCreateDialog and as types in setNewDate.
        tableData.setTag(1);
        items.add(new Item(tableData, R.integer.list_item_date_action));

        tableData = new TableData();
        tableData.setTitle(mContext.getString(R.string.harvest_end_date_section));
        items.add(new Item(tableData, R.integer.list_item_default_section));

        tableData = new TableData();
        // This hint is seen only while no commodity is selected; once one is, getView shows the
        // harvest date or the phenology message instead.
        tableData.setSubtitle(mContext.getString(R.string.select_commodity));
        tableData.setHideTapEffect(false);
        tableData.setTag(2);
        items.add(new Item(tableData, R.integer.list_item_date_action));

        //Irrigation type
        tableData = new TableData();
        tableData.setTitle(mContext.getString(R.string.irrigation_management_section));
        items.add(new Item(tableData, R.integer.list_item_default_section));

        for (int i = 0; i < appDelegate.getIrrigationManagements().size(); i++) {
            IrrigationManagement irrigationManagement = appDelegate.getIrrigationManagements().get(i);
            // When nothing has been chosen yet, the option at index 1 (the second one) is
            // preselected; with fewer than two options nothing is preselected here.
            if (irrigationManagementSelected == null && i==1) {
                irrigationManagementSelected = irrigationManagement;
            }
            tableData = new TableData();
            tableData.setTitle(irrigationManagement.getName());
            tableData.setHideTapEffect(false);
            tableData.setTag(1);
            // The index ties the row to its position in appDelegate's irrigation management list,
            // which both getView and onItemClick look up.
            tableData.setIndex(i);
            items.add(new Item(tableData, R.integer.list_item_option));
        }

        //Blank row at the end of the list
        items.add(new Item("", R.integer.list_item_blank));

        // getView inflates a new view for every position instead of reusing convertView, so each
        // notifyDataSetChanged redraws every row from items and the current fields.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);

                // Row types are integer resource ids stored in each Item; an unknown type is drawn
                // as a blank row.
                switch (item.getType())
                {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_option:
                        v = vi.inflate(R.layout.list_item_option, null);
                        TableData tableDataO = (TableData)item.getItem();

                        TextView mainLabelO = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelO = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView checkImage = (ImageView) v.findViewById(R.id.disclosure_indicator);

                        checkImage.setVisibility(View.GONE);

                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());

                        v.setClickable(tableDataO.getHideTapEffect());

                        // Matching is by management id rather than object identity, so only the
                        // row whose id equals the selected one's gets the check mark.
                        if (irrigationManagementSelected.getIrrigationMgmtId().equals(appDelegate.getIrrigationManagements().get(tableDataO.getIndex()).getIrrigationMgmtId())) {
                            checkImage.setVisibility(View.VISIBLE);
                        }

                        break;
                    case R.integer.list_item_option_action:
                        v = vi.inflate(R.layout.list_item_option_action, null);
                        TableData tableDataOa = (TableData)item.getItem();

                        TextView mainLabelOa = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelOa = (TextView) v.findViewById(R.id.secondary_label);

                        // The subtitle is only a hint, visible until a commodity or variety name
                        // is set as text below.
                        mainLabelOa.setHint(tableDataOa.getSubtitle());
                        secondaryLabelOa.setText("");

                        v.setClickable(tableDataOa.getHideTapEffect());

                        switch (tableDataOa.getTag())
                        {
                            case 0:
                                if (appDelegate.getCommoditySelected() != null)
                                    mainLabelOa.setText(appDelegate.getCommoditySelected().getName());
                                break;
                            default:
                                if (appDelegate.getVarietySelected()!=null) {
                                    mainLabelOa.setText(appDelegate.getVarietySelected().getName());
                                    // For varieties whose type is not "Generic", the second label
                                    // shows the life cycle, but the maturity text (abbreviation
                                    // plus value in its own format) replaces it when both exist.
                                    if(appDelegate.getVarietySelected().getLifeCycle()!=null && !appDelegate.getVarietySelected().getType().equals("Generic"))
                                        secondaryLabelOa.setText(appDelegate.getVarietySelected().getLifeCycle().getName());
                                    if(appDelegate.getVarietySelected().getMaturity()!=null && !appDelegate.getVarietySelected().getType().equals("Generic"))
                                        secondaryLabelOa.setText(appDelegate.getVarietySelected().getMaturity().getAbbreviation()+" "+descriptionMethods.setDescriptionDouble(appDelegate.getVarietySelected().getMaturity().getValue(), appDelegate.getVarietySelected().getMaturity().getValueFormat()));
                                }
                                break;
                        }
                        break;
                    case R.integer.list_item_stepper:
                        v = vi.inflate(R.layout.list_item_stepper, null);
                        TableDataStepper tableDataSt = (TableDataStepper) item.getItem();
                        setupStepper(tableDataSt, v);
                        v.setClickable(tableDataSt.getHideTapEffect());
                        break;
                    case R.integer.list_item_date_action:
                        v = vi.inflate(R.layout.list_item_date_action, null);
                        TableData tableDataDa = (TableData)item.getItem();

                        TextView editTextDa = (TextView) v.findViewById(R.id.main_label);
                        editTextDa.setHint(tableDataDa.getSubtitle());

                        v.setClickable(tableDataDa.getHideTapEffect());

                        switch (tableDataDa.getTag())
                        {
                            case 1:
                                if(plantingDate!=null)
                                    editTextDa.setText(plantingDate);
                                break;
                            default:
                                if (appDelegate.getCommoditySelected()!=null) {
                                    // For a phenology-model commodity the row shows a message
                                    // instead of a date and is made clickable, so the row view
                                    // consumes the tap and no picker opens; onItemClick applies
                                    // the same check.
                                    if (!appDelegate.getCommoditySelected().getPhenologyModel()) {
                                        if (harvestDate != null)
                                            editTextDa.setText(harvestDate);
                                        else
                                            editTextDa.setHint(appDelegate.getDateFormat());
                                    } else {
                                        v.setClickable(true);
                                        editTextDa.setHint(mContext.getString(R.string.harvest_date_phenology_model));
                                    }
                                }
                                break;
                        }
                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        TableData tableDataS = (TableData)item.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());

                        v.setClickable(tableDataS.getHideTapEffect());
                        break;
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                }
                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                Item item = items.get(pos);
                // Taps are dispatched by row type; section, stepper and blank rows match none of
                // the three checks and do nothing.
                if (item.getType() == R.integer.list_item_option) {
                    TableData tableDataO = (TableData)item.getItem();
                    // Redrawing moves the check mark without rebuilding items.
                    irrigationManagementSelected = appDelegate.getIrrigationManagements().get(tableDataO.getIndex());
                    adapter.notifyDataSetChanged();
                }
                if (item.getType() == R.integer.list_item_option_action) {

                    TableData tableData = (TableData)item.getItem();

                    Intent intent;

                    switch (tableData.getTag())
                    {
                        case 0:
                            intent = new Intent(mContext, SelectCommodityViewController.class);
                            mContext.startActivity(intent);
                            break;
                        // Variety selection needs a commodity, so without one the tap opens
                        // commodity selection first.
                        default:
                            if (appDelegate.getCommoditySelected() != null) {
                                intent = new Intent(mContext, SelectVarietyViewController.class);
                                mContext.startActivity(intent);
                             }
                            else {
                                intent = new Intent(mContext, SelectCommodityViewController.class);
                                mContext.startActivity(intent);
                            }
                            break;
                    }

                }
                if (item.getType() == R.integer.list_item_date_action) {

                    TableData tableData = (TableData)item.getItem();

                    switch (tableData.getTag())
                    {
                        case 1:
                            // The row tag becomes the dialog id passed to onCreateDialog.
                            showDialog(tableData.getTag());
                            break;
                        default:
                            // The harvest picker opens only for a selected commodity without a
                            // phenology model.
                            if(appDelegate.getCommoditySelected()!=null && !appDelegate.getCommoditySelected().getPhenologyModel()) {
                                showDialog(tableData.getTag());
                            }
                            break;
                    }

                }

            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Maps the dialog id to the stored date string the picker starts from; any id other than 1
        // or 2 passes an empty string.
        String date = "";
        switch (id)
        {
            case 1:
                date = plantingDate;
                break;
            case 2:
                date = harvestDate;
                break;
        }
        return dateMethods.setDatePicker(mContext, id, date, true);
    }

    public void setData()
    {
        // Commodity and variety come from appDelegate, where the selection screens store them;
        // either may be null here, and validateFieldSeason decides whether the season is accepted.
        fieldSeason.setCommodity(appDelegate.getCommoditySelected());
        fieldSeason.setVariety(appDelegate.getVarietySelected());
        fieldSeason.setPlantingDate(dateMethods.stringToDate(plantingDate, appDelegate.getDateFormat()));
        // A commodity with a phenology model, or no commodity, gets no harvest date from this
        // screen.
        if(fieldSeason.getCommodity()!=null && !fieldSeason.getCommodity().getPhenologyModel())
            fieldSeason.setHarvestDate(dateMethods.stringToDate(harvestDate, appDelegate.getDateFormat()));

        // Population and depth are set only when non-null, that is, when the selected commodity
        // produced a stepper for them.
        if(plantPopulation!=null)
            fieldSeason.setPlantsPerHectare(plantPopulation);

        if(plantingDepth!=null)
            fieldSeason.setPlantingDepth(plantingDepth);

        fieldSeason.setIrrigationManagement(this.irrigationManagementSelected);

        // On an invalid result nothing is saved and the returned message is shown instead.
        ValidationReturn validationReturn = validationMethods.validateFieldSeason(fieldSeason);

        if(validationReturn.getValid())
        {
            appDelegate.setNewFieldSeason(fieldSeason);

            // When a new field is being added, the field is saved first and the season is deferred
            // to fieldSet; otherwise the season is attached to the currently selected field and
            // saved at once.
            if(appDelegate.getAddingNewField())
                new SetField().set(mContext, appDelegate.getNewField());
            else {
                appDelegate.getNewFieldSeason().setField(appDelegate.getFieldSelected());
                new SetFieldSeason().set(mContext, appDelegate.getNewFieldSeason());
            }
        }
        else
            messageMethods.showMessage(mContext, validationReturn.getMessage());
    }

    /**
     * Type 1 stores the planting date and any other type the harvest date; the redraw then shows
     * the new value in its date row.
     */
    public void setNewDate(String date, Integer type)
    {
        switch (type)
        {
            case 1:
                plantingDate = date;
                break;
            default:
                harvestDate = date;
                break;
        }

        adapter.notifyDataSetChanged();
    }

    public void changeTitle(String title)
    {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle)
    {
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void changeTopBarText(String subtitle)
    {
        // Writes to the view found in configureView, so it works only after that method has run.
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_field_season, menu);
        // Returning true makes the inflated menu, with its save action, appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            //Home - Back button
            case android.R.id.home:
                // The up arrow only closes the screen; nothing entered here is saved.
                finish();
                break;
            case R.id.action_save:
                setData();
                break;
            default:
                break;
        }

        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    /**
     * onStart and onStop only defer to the superclass.
     */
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

    /**
     * Holds the instance set in configureView; it stays set after finish unless
     * setActivityInstance replaces it.
     */
    private static AddFieldSeasonViewController activityInstance;

    public static AddFieldSeasonViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(AddFieldSeasonViewController activityInstance) {
        AddFieldSeasonViewController.activityInstance = activityInstance;
    }

    /**
     * Wires one stepper row: a tap on plus or minus moves the value one step within the limits, a
     * long press starts a repeating StepperMethods loop, and releasing the button ends it; the
     * final switch shows the starting value.
     */
    public void setupStepper(final TableDataStepper tableDataSt, View v)
    {
        final TextView mainText = (TextView) v.findViewById(R.id.main_label);
        Button minus = (Button) v.findViewById(R.id.minus_button);
        Button plus = (Button) v.findViewById(R.id.plus_button);

        new DecimalFormat(tableDataSt.getDecimals());

        minus.setOnLongClickListener(
                new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        // The flag is set before posting so the first run already sees it;
                        // starting from tableDataSt's stored value keeps the loop in step with
                        // earlier single taps, which update that value too.
                        mAutoDecrement = true;
                        repeatUpdateHandler.post( new StepperMethods(tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt) );
                        // Returning true consumes the long press, so the click listener does not
                        // add one more step when the finger lifts.
                        return true;
                    }
                }
        );

        minus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release or cancel clears the flag, so the next StepperMethods run stops
                // reposting; returning false lets the button still receive its click and long
                // click.
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        minus.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Tag 1 changes population and any other tag depth; e.g. population 30000
                        // with minimum 20000 and step 1000 becomes 29000 after one tap, and at
                        // 20000 further taps do nothing.
                        switch(tableDataSt.getTag())
                        {
                            case 1:
                                // The limit is compared before the step is applied, and the new
                                // value is written both to the field and to the stepper item.
                                if( plantPopulation > tableDataSt.getMinimumValue()) {
                                    plantPopulation = plantPopulation - tableDataSt.getStepValue();
                                    tableDataSt.setValue(plantPopulation);
                                    mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                                }
                                break;
                            default:
                                if( plantingDepth > tableDataSt.getMinimumValue()) {
                                    plantingDepth = plantingDepth - tableDataSt.getStepValue();
                                    tableDataSt.setValue(plantingDepth);
                                    mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                                }
                                break;
                        }

                    }
                }
        );

        plus.setOnLongClickListener(
                new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        mAutoIncrement = true;
                        repeatUpdateHandler.post( new StepperMethods(tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt) );
                        return true;
                    }
                }
        );

        plus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement ){
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        plus.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        switch(tableDataSt.getTag())
                        {
                            case 1:
                                // Plus mirrors minus against the maximum; e.g. depth 4 with
                                // maximum 5 and step 1 goes to 5, and later taps leave it at 5.
                                if( plantPopulation < tableDataSt.getMaximumValue()) {
                                    plantPopulation = plantPopulation + tableDataSt.getStepValue();
                                    tableDataSt.setValue(plantPopulation);
                                    mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                                }
                                break;
                            default:
                                if( plantingDepth < tableDataSt.getMaximumValue()) {
                                    plantingDepth = plantingDepth + tableDataSt.getStepValue();
                                    tableDataSt.setValue(plantingDepth);
                                    mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                                }
                                break;
                        }
                    }
                }
        );

        // The starting label is read from the activity field rather than from tableDataSt;
        // setupList makes the two equal.
        switch(tableDataSt.getTag())
        {
            case 1:
                mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                break;
            default:
                mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())+" "+tableDataSt.getSuffix());
                break;
        }

    }

    /**
     * One tick of the held-button loop: while the value is short of valueLimit it moves one step
     * toward it, writes the value into the item and the matching activity field and updates the
     * label, then posts a fresh instance with the new value 50 ms later. The chain ends once the
     * touch listener clears the flag; at the limit it keeps ticking without changing the value.
     * E.g. plus held at 5 with maximum 10 and step 1 reaches 10 after five ticks, about 250 ms.
     */
    class StepperMethods implements Runnable
    {
        Double value;
        Double valueLimit;
        TextView title;
        TableDataStepper item;
        DecimalFormat df;

        public StepperMethods(Double value, Double valueLimit, TextView title, TableDataStepper item)
        {
            this.value = value;
            this.valueLimit = valueLimit;
            this.title = title;
            this.item = item;
            this.df = new DecimalFormat(item.getDecimals());
        }
        @Override
        public void run() {
            // The flag set by the long press picks the direction, and the caller passes the
            // matching limit: the maximum for plus, the minimum for minus.
            if(mAutoIncrement){
                if( value < valueLimit) {
                    value = value + item.getStepValue();
                    item.setValue(value);
                    switch(item.getTag())
                    {
                        case 1:
                            // Copying into the activity field lets setData and later redraws see
                            // the value reached while the button was held.
                            plantPopulation = value;
                            break;
                        default:
                            plantingDepth = value;
                            break;
                    }

                    title.setText(descriptionMethods.setDescriptionDouble(value, appDelegate.getPrecisionFormatZero())+" "+item.getSuffix());
                }
                // A new instance is posted rather than this one, so the next tick starts from the
                // updated value.
                repeatUpdateHandler.postDelayed( new StepperMethods(value, valueLimit, title, item), 50 );
            } else if(mAutoDecrement){
                if( value > valueLimit) {
                    value = value - item.getStepValue();
                    item.setValue(value);
                    switch(item.getTag())
                    {
                        case 1:
                            plantPopulation = value;
                            break;
                        default:
                            plantingDepth = value;
                            break;
                    }
                    title.setText(descriptionMethods.setDescriptionDouble(value, appDelegate.getPrecisionFormatZero())+" "+item.getSuffix());
                }
                repeatUpdateHandler.postDelayed( new StepperMethods(value, valueLimit, title, item), 50 );
            }
        }
    }

}
