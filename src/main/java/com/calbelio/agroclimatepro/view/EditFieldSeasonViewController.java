/*
 * Edits the field season held in the shared AppDelegate singleton through a list of sections for
 * commodity, variety, optional plant population and planting depth steppers, planting and harvest
 * dates, and irrigation management. onCreate copies the selected season's values into fields, and
 * setupList turns them into Item rows that one adapter draws by row type and one click listener
 * routes by type and tag. Commodity and variety are picked on other screens and read back from
 * AppDelegate, while dates come back through setNewDate and steppers write straight into the
 * fields. Saving with setData writes the fields into the season, validates it and hands it to
 * EditFieldSeason. Success, failure and delete outcomes arrive through the public fieldSeason*
 * methods, which refresh other open screens through their static instances.
 */
package com.calbelio.agroclimatepro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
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
import com.calbelio.agroclimatepro.delete.DeleteFieldSeason;
import com.calbelio.agroclimatepro.edit.EditFieldSeason;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataStepper;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.set.SetPhenology;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;


public class EditFieldSeasonViewController extends AppCompatActivity {

    /**
     * Static handle to the most recent instance, assigned in configureView, so other classes can
     * call back into this screen without an object reference.
     */
    private static EditFieldSeasonViewController activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ListView listView;
    Context mContext;
    TextView topBarText;
    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    /**
     * Built anew by every setupList call; setNewDate and the click listener refresh it through
     * notifyDataSetChanged.
     */
    ArrayAdapter adapter;
    DateMethods dateMethods;
    /**
     * Planting and harvest dates are kept as strings in the AppDelegate date format and are only
     * parsed back into dates in setData.
     */
    String plantingDate;
    String harvestDate;
    /**
     * Rows for the list; setupList clears and refills it, and getView and onItemClick index into
     * it by list position, so they must stay in the same order.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Replaced in initializeData by the object returned from getFieldSeasonSelected, so setData
     * writes into that object.
     */
    FieldSeason fieldSeason = new FieldSeason();
    private IrrigationManagement irrigationManagementSelected;
    /**
     * A null value means "use the commodity default": setupList fills it from PlantPopulation or
     * PlantingDepth, and varietySet resets both to null to force that.
     */
    Double plantPopulation;
    Double plantingDepth;
    PlantPopulation plantPopulationObj;
    PlantingDepth plantingDepthObj;
    /**
     * Runs StepperMethods on the UI thread so held stepper buttons can repeat steps.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on plus or minus and cleared on touch release or cancel; StepperMethods
     * keeps reposting itself only while its flag is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_field_season);
        configureView();
        initializeData();
        setupList();
    }

    public void configureView() {
        listView = (ListView) findViewById(R.id.list);
        mContext = this;
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.edit_season));
        changeTopBarText(mContext.getString(R.string.edit_season_information));
        // Publishes this instance to the static field so getActivityInstance returns it.
        activityInstance = this;
    }

    /**
     * Copies the selected season into local fields and into AppDelegate's commodity and variety
     * selections, which the list rows and setData read later; the harvest date stays null when the
     * season has none.
     */
    public void initializeData() {
        plantingDate = dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getPlantingDate(), appDelegate.getDateFormat());
        if (appDelegate.getFieldSeasonSelected().getHarvestDate() != null) {
            harvestDate = dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getHarvestDate(), appDelegate.getDateFormat());
        }
        plantPopulation = appDelegate.getFieldSeasonSelected().getPlantsPerHectare();
        plantingDepth = appDelegate.getFieldSeasonSelected().getPlantingDepth();
        appDelegate.setCommoditySelected(appDelegate.getFieldSeasonSelected().getCommodity());
        appDelegate.setVarietySelected(appDelegate.getFieldSeasonSelected().getVariety());
        irrigationManagementSelected = appDelegate.getFieldSeasonSelected().getIrrigationManagement();
        fieldSeason = appDelegate.getFieldSeasonSelected();
    }


    /**
     * Reruns SetPhenology when the commodity uses a phenology model, refreshes each other screen
     * whose static instance is non-null, then closes this screen.
     */
    public void fieldSeasonEdited() {
        if (appDelegate.getFieldSeasonSelected().getCommodity().getPhenologyModel()) {
            new SetPhenology().set(mContext, appDelegate.getFieldSeasonSelected());
        }
        if (FieldDetailsViewController.getActivityInstance() != null) {
            FieldDetailsViewController.getActivityInstance().refreshData();
        }
        if (SelectFieldSeasonViewController.getActivityInstance() != null) {
            SelectFieldSeasonViewController.getActivityInstance().getData();
        }
        if (MainViewController.getActivityInstance() != null) {
            MainViewController.getActivityInstance().fieldSeasonSet();
        }
        finish();
    }

    /**
     * Shows the generic connection error and leaves the screen open so the user can try saving
     * again.
     */
    public void fieldSeasonEditFailed() {
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Clears both stepper values so the next setupList fills them from the selected commodity's
     * defaults instead of keeping numbers from the previous choice.
     */
    public void varietySet() {
        plantPopulation = null;
        plantingDepth = null;
        setupList();
    }

    /**
     * Closes the field details screen as well, since the season it showed is gone, refreshes the
     * season list and main screen, then finishes.
     */
    public void fieldSeasonDeleted() {
        FieldDetailsViewController.getActivityInstance().finish();
        SelectFieldSeasonViewController.getActivityInstance().getData();
        MainViewController.getActivityInstance().refreshData();
        finish();
    }

    public void fieldSeasonDeleteFailed() {
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }


    /**
     * Rebuilds every row from current state; each section title row is followed by its content
     * rows, and tags tell the adapter and click listener which setting a row controls.
     */
    public void setupList() {
        items.clear();
        TableData commoditySection = new TableData();
        commoditySection.setTitle(mContext.getString(R.string.commodity_section));
        items.add(new Item(commoditySection, R.integer.list_item_default_section));

        TableData commodityOption = new TableData();
        commodityOption.setSubtitle(mContext.getString(R.string.select_commodity));
        commodityOption.setHideTapEffect(false);
        // Tag 0 marks the commodity row; the variety row below uses tag 1, and getView and
        // onItemClick switch on these values.
        commodityOption.setTag(0);
        items.add(new Item(commodityOption, R.integer.list_item_option_action));

        TableData varietySection = new TableData();
        varietySection.setTitle(mContext.getString(R.string.variety_section));
        items.add(new Item(varietySection, R.integer.list_item_default_section));

        TableData varietyOption = new TableData();
        varietyOption.setSubtitle(mContext.getString(R.string.select_variety));
        varietyOption.setHideTapEffect(false);
        varietyOption.setTag(1);
        items.add(new Item(varietyOption, R.integer.list_item_option_action));

       // Stepper sections exist only when the selected commodity defines population or depth
       // limits; without a commodity neither section is added.
       if(appDelegate.getCommoditySelected()!=null) {
           if (appDelegate.getCommoditySelected().getPlantPopulation() != null) {
               plantPopulationObj = appDelegate.getCommoditySelected().getPlantPopulation();
               TableData plantPopulationSection = new TableData();
               plantPopulationSection.setTitle(mContext.getString(R.string.plant_population_section));
               items.add(new Item(plantPopulationSection, R.integer.list_item_default_section));

               TableDataStepper plantPopulationItem = new TableDataStepper();
               // A value already in the field is kept across rebuilds; for example after a stepper
               // moved population to 49000, a later setupList shows 49000 rather than the default.
               if (plantPopulation == null) {
                   plantPopulation = plantPopulationObj.getDefaultPopulation();
               }
               plantPopulationItem.setSuffix(mContext.getString(R.string.plants) + "/" + plantPopulationObj.getUnitConverted());
               plantPopulationItem.setValue(plantPopulation);
               plantPopulationItem.setDecimals("#");
               plantPopulationItem.setMaximumValue(plantPopulationObj.getMaximumPopulation());
               plantPopulationItem.setMinimumValue(plantPopulationObj.getMinimumPopulation());
               plantPopulationItem.setStepValue(plantPopulationObj.getStepValue());
               // Tag 1 marks the population stepper and tag 2 the depth stepper; setupStepper and
               // StepperMethods send tag 1 to plantPopulation and every other tag to
               // plantingDepth.
               plantPopulationItem.setTag(1);
               items.add(new Item(plantPopulationItem, R.integer.list_item_stepper));

           }

           if (appDelegate.getCommoditySelected().getPlantingDepth() != null) {
               plantingDepthObj = appDelegate.getCommoditySelected().getPlantingDepth();
               TableData plantingDepthSection = new TableData();
               plantingDepthSection.setTitle(mContext.getString(R.string.planting_depth_section));
               items.add(new Item(plantingDepthSection, R.integer.list_item_default_section));

               TableDataStepper plantingDepthItem = new TableDataStepper();
               if (plantingDepth == null) {
                   plantingDepth = plantingDepthObj.getDefaultDepth();
               }
               plantingDepthItem.setSuffix(plantingDepthObj.getUnitConverted());
               plantingDepthItem.setValue(plantingDepth);
               plantingDepthItem.setDecimals("#");
               plantingDepthItem.setMaximumValue(plantingDepthObj.getMaximumDepth());
               plantingDepthItem.setMinimumValue(plantingDepthObj.getMinimumDepth());
               plantingDepthItem.setStepValue(plantingDepthObj.getStepValue());
               plantingDepthItem.setTag(2);
               items.add(new Item(plantingDepthItem, R.integer.list_item_stepper));
           }
       }

        TableData plantingSection = new TableData();
        plantingSection.setTitle(mContext.getString(R.string.planting_start_date_section));
        items.add(new Item(plantingSection, R.integer.list_item_default_section));

        TableData plantingOption = new TableData();
        // The date format is the hint shown while no planting date is set; tag 1 tells
        // onCreateDialog and setNewDate this is the planting date.
        plantingOption.setSubtitle(appDelegate.getDateFormat());
        plantingOption.setHideTapEffect(false);
        plantingOption.setTag(1);
        items.add(new Item(plantingOption, R.integer.list_item_date_action));

        TableData harvestSection = new TableData();
        harvestSection.setTitle(mContext.getString(R.string.harvest_end_date_section));
        items.add(new Item(harvestSection, R.integer.list_item_default_section));

        TableData harvestOption = new TableData();
        // This hint stays only when no commodity is selected; getView replaces it with the date
        // format or the phenology message once one is chosen.
        harvestOption.setSubtitle(mContext.getString(R.string.select_commodity));
        harvestOption.setHideTapEffect(false);
        harvestOption.setTag(2);
        items.add(new Item(harvestOption, R.integer.list_item_date_action));

        TableData selectIrrigationSection = new TableData();
        selectIrrigationSection.setTitle(mContext.getString(R.string.irrigation_management_section));
        items.add(new Item(selectIrrigationSection, R.integer.list_item_default_section));

        // One option row per irrigation management; the index stored on each row lets onItemClick
        // and getView map a row back to its entry in the AppDelegate list.
        for (int i = 0; i < appDelegate.getIrrigationManagements().size(); i++) {
            IrrigationManagement irrigationManagement = appDelegate.getIrrigationManagements().get(i);
            TableData tableData = new TableData();
            tableData.setTitle(irrigationManagement.getName());
            tableData.setHideTapEffect(false);
            tableData.setTag(1);
            tableData.setIndex(i);
            items.add(new Item(tableData, R.integer.list_item_option));
        }

        // A blank trailing row drawn with the blank layout, giving space below the last option.
        items.add(new Item("", R.integer.list_item_blank));

        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                View v;
                switch (item.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_date_action:
                        v = vi.inflate(R.layout.list_item_date_action, null);
                        TableData tableDataDa = (TableData) item.getItem();
                        TextView editTextDa = (TextView) v.findViewById(R.id.main_label);
                        editTextDa.setHint(tableDataDa.getSubtitle());
                        // The clickable flag is the inverse of what the name suggests: a clickable
                        // row view takes the touch itself, so the list's item click listener does
                        // not fire for it; false keeps the row tappable.
                        v.setClickable(tableDataDa.getHideTapEffect());
                        switch (tableDataDa.getTag()) {
                            case 1:
                                if (plantingDate != null) {
                                    editTextDa.setText(plantingDate);
                                }
                                break;
                            default:
                                // With a phenology model the harvest date is not entered by hand:
                                // the row shows an explanatory hint and is made clickable so taps
                                // do not reach onItemClick.
                                if (appDelegate.getCommoditySelected() != null) {
                                    if (!appDelegate.getCommoditySelected().getPhenologyModel()) {
                                        if (harvestDate != null) {
                                            editTextDa.setText(harvestDate);
                                        } else {
                                            editTextDa.setHint(appDelegate.getDateFormat());
                                        }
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
                        TableData tableDataS = (TableData) item.getItem();
                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        v.setClickable(tableDataS.getHideTapEffect());
                        break;
                    case R.integer.list_item_option:
                        v = vi.inflate(R.layout.list_item_option, null);
                        TableData tableDataO = (TableData) item.getItem();
                        TextView mainLabelO = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelO = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView checkImage = (ImageView) v.findViewById(R.id.disclosure_indicator);
                        checkImage.setVisibility(View.GONE);
                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());
                        v.setClickable(tableDataO.getHideTapEffect());
                        // Shows the check mark only on the row whose irrigation management id
                        // equals the selected one's; compares ids, not object identity.
                        if (irrigationManagementSelected.getIrrigationMgmtId().equals(appDelegate.getIrrigationManagements().get(tableDataO.getIndex()).getIrrigationMgmtId())) {
                            checkImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.integer.list_item_option_action:
                        v = vi.inflate(R.layout.list_item_option_action, null);
                        TableData tableDataOa = (TableData) item.getItem();
                        TextView mainLabelOa = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelOa = (TextView) v.findViewById(R.id.secondary_label);
                        mainLabelOa.setHint(tableDataOa.getSubtitle());
                        secondaryLabelOa.setText("");
                        v.setClickable(tableDataOa.getHideTapEffect());
                        switch (tableDataOa.getTag()) {
                            case 0:
                                if (appDelegate.getCommoditySelected() != null) {
                                    mainLabelOa.setText(appDelegate.getCommoditySelected().getName());
                                }
                                break;
                            default:
                                if (appDelegate.getVarietySelected() != null) {
                                    mainLabelOa.setText(appDelegate.getVarietySelected().getName());

                                    // Secondary text is skipped for varieties of type "Generic";
                                    // when both life cycle and maturity exist, the maturity text
                                    // is set second and replaces the life cycle name.
                                    if (appDelegate.getVarietySelected().getLifeCycle() != null && !appDelegate.getVarietySelected().getType().equals("Generic")) {
                                        secondaryLabelOa.setText(appDelegate.getVarietySelected().getLifeCycle().getName());
                                    }

                                    if (appDelegate.getVarietySelected().getMaturity() != null && !appDelegate.getVarietySelected().getType().equals("Generic")) {
                                        secondaryLabelOa.setText(appDelegate.getVarietySelected().getMaturity().getAbbreviation() + " " + descriptionMethods.setDescriptionDouble(appDelegate.getVarietySelected().getMaturity().getValue(), appDelegate.getVarietySelected().getMaturity().getValueFormat()));
                                    }
                                }
                                break;
                        }
                        break;
                    case R.integer.list_item_stepper:
                        v = vi.inflate(R.layout.list_item_stepper, null);
                        final TableDataStepper tableDataSt = (TableDataStepper) item.getItem();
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                // Picking an irrigation option only changes the selection; redrawing the list
                // moves the check mark.
                if (item.getType() == R.integer.list_item_option) {
                    TableData tableDataO = (TableData) item.getItem();
                    irrigationManagementSelected = appDelegate.getIrrigationManagements().get(tableDataO.getIndex());
                    adapter.notifyDataSetChanged();
                }
                if (item.getType() == R.integer.list_item_option_action) {
                    TableData tableData = (TableData) item.getItem();
                    switch (tableData.getTag()) {
                        case 0:
                            Intent intent = new Intent(mContext, SelectCommodityViewController.class);
                            mContext.startActivity(intent);
                            break;
                        // Tapping variety before any commodity is chosen opens commodity
                        // selection, since the variety list depends on the commodity.
                        default:
                            if (appDelegate.getCommoditySelected() != null) {
                                Intent intentV = new Intent(mContext, SelectVarietyViewController.class);
                                mContext.startActivity(intentV);
                            } else {
                                Intent intentC = new Intent(mContext, SelectCommodityViewController.class);
                                mContext.startActivity(intentC);
                            }
                            break;
                    }
                }

                if (item.getType() == R.integer.list_item_date_action) {
                    TableData tableData = (TableData) item.getItem();
                    switch (tableData.getTag()) {
                        case 1:
                            // The row tag is also the dialog id, so onCreateDialog receives 1 for
                            // planting and 2 for harvest.
                            showDialog(tableData.getTag());
                            break;
                        default:
                            // Harvest date is editable only for a selected commodity without a
                            // phenology model, matching the rows drawn in getView.
                            if (appDelegate.getCommoditySelected() != null) {
                                if (!appDelegate.getCommoditySelected().getPhenologyModel()) {
                                    showDialog(tableData.getTag());
                                }
                            }
                            break;
                    }
                }
            }
        });
    }





    @Override
    protected Dialog onCreateDialog(int tag) {
        String date = "";
        switch (tag) {
            case 1:
                date = plantingDate;
                break;
            case 2:
                date = harvestDate;
                break;

        }
        return dateMethods.setDatePicker(mContext, tag, date, false);
    }


    /**
     * Writes the current selections and values into the season, validates it, and only then names
     * it and sends it off through EditFieldSeason.
     */
    public void setData() {
        fieldSeason.setCommodity(appDelegate.getCommoditySelected());
        fieldSeason.setVariety(appDelegate.getVarietySelected());
        fieldSeason.setPlantingDate(dateMethods.stringToDate(plantingDate, appDelegate.getDateFormat()));
        // Without a commodity, or with a phenology model, the harvest date is left as it was on
        // the season object instead of being replaced.
        if (fieldSeason.getCommodity() != null && !fieldSeason.getCommodity().getPhenologyModel()) {
            fieldSeason.setHarvestDate(dateMethods.stringToDate(harvestDate, appDelegate.getDateFormat()));
        }
        if (plantPopulation != null) {
            fieldSeason.setPlantsPerHectare(plantPopulation);
        }
        if (plantingDepth != null) {
            fieldSeason.setPlantingDepth(plantingDepth);
        }
        fieldSeason.setIrrigationManagement(irrigationManagementSelected);
        ValidationReturn validationReturn = validationMethods.validateFieldSeason(fieldSeason);
        if (validationReturn.getValid()) {
            // The name is derived rather than typed: the commodity name plus the planting date in
            // month-year format, for example "Corn" and a March planting give "Corn " followed by
            // that month-year text.
            fieldSeason.setName(fieldSeason.getCommodity().getName() + " " + dateMethods.dateToString(fieldSeason.getPlantingDate(), appDelegate.getDateFormatMonthYear()));
            appDelegate.setFieldSeasonSelected(fieldSeason);
            new EditFieldSeason().edit(mContext, appDelegate.getFieldSeasonSelected());
        } else {
            MessageMethods.showMessage(mContext, validationReturn.getMessage());
        }


    }

    /**
     * Asks for confirmation first; only the positive button starts DeleteFieldSeason, and the
     * cancel listener does nothing beyond closing the dialog.
     */
    public void deleteFieldSeason() {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setMessage(mContext.getResources().getString(R.string.are_you_sure_delete_season));
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setPositiveButton(mContext.getResources().getString(R.string.delete_season), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new DeleteFieldSeason().delete(mContext, appDelegate.getFieldSeasonSelected());
            }
        });
        alert.setNegativeButton(mContext.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setTitle(mContext.getResources().getString(R.string.warning));
        alert.show();
    }

    /**
     * Type 1 stores the planting date and every other type stores the harvest date, so the harvest
     * dialog's id 2 lands in the default branch.
     */
    public void setNewDate(String date, Integer type) {
        switch (type) {
            case 1:
                plantingDate = date;
                break;
            default:
                harvestDate = date;
                break;
        }
        adapter.notifyDataSetChanged();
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
        getMenuInflater().inflate(R.menu.menu_edit_season, menu);
        return true;
    }

    /**
     * Home closes without saving, delete asks for confirmation, and save runs setData; every item
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:
                deleteFieldSeason();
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


    public static EditFieldSeasonViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditFieldSeasonViewController activityInstance) {
        EditFieldSeasonViewController.activityInstance = activityInstance;
    }

    /**
     * Wires the plus and minus buttons of one stepper row: single taps move one step within the
     * limits, long presses start the repeating StepperMethods chain, and the last block shows the
     * current value.
     */
    public void setupStepper(final TableDataStepper tableDataSt, View v){

        final TextView mainText = (TextView) v.findViewById(R.id.main_label);
        Button minus = (Button) v.findViewById(R.id.minus_button);
        Button plus = (Button) v.findViewById(R.id.plus_button);
        final DecimalFormat df = new DecimalFormat(tableDataSt.getDecimals());

        // A long press posts the first StepperMethods at once; returning true marks the long click
        // as handled, so releasing the button does not also fire onClick.
        minus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post( new StepperMethods( tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt) );
                return true;
            }
        });

        // Ends auto-repeat when the finger lifts or the gesture is cancelled; returning false lets
        // the button still handle click and long click normally.
        minus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps only while the value is above the minimum; for example population 50000
                // with step 1000 and minimum 30000 becomes 49000 and shows "49000 plants/"
                // followed by the unit.
                switch (tableDataSt.getTag()) {
                    case 1:
                        if(plantPopulation>tableDataSt.getMinimumValue()){
                            plantPopulation = plantPopulation-tableDataSt.getStepValue();
                            tableDataSt.setValue(plantPopulation);
                            mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                        }
                        break;
                    default:
                        if(plantingDepth>tableDataSt.getMinimumValue()){
                            plantingDepth = plantingDepth-tableDataSt.getStepValue();
                            tableDataSt.setValue(plantingDepth);
                            mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                        }
                        break;
                }
            }
        });

        plus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post( new StepperMethods( tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt) );
                return true;
            }
        });

        plus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement ) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (tableDataSt.getTag()) {
                    case 1:
                        // Mirrors the minus handler upward: the value rises by one step only while
                        // below the maximum, and the row's stored value is updated to match.
                        if(plantPopulation<tableDataSt.getMaximumValue()){
                            plantPopulation = plantPopulation+tableDataSt.getStepValue();
                            tableDataSt.setValue(plantPopulation);
                            mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                        }
                        break;
                    default:
                        if(plantingDepth<tableDataSt.getMaximumValue()){
                            plantingDepth = plantingDepth+tableDataSt.getStepValue();
                            tableDataSt.setValue(plantingDepth);
                            mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                        }
                        break;

                }
            }
        });

        // Shows the starting value when the row is drawn, read from the field rather than the row
        // so it reflects earlier steps.
        switch (tableDataSt.getTag()) {
            case 1:
                mainText.setText(descriptionMethods.setDescriptionDouble(plantPopulation, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                break;
            default:
                mainText.setText(descriptionMethods.setDescriptionDouble(plantingDepth, appDelegate.getPrecisionFormatZero())  + " " + tableDataSt.getSuffix());
                break;
        }

    }



    // Repeats one stepper step every 50 ms while a plus or minus button is held down.
    class StepperMethods implements Runnable {
        /**
         * Value and limit travel with each posted instance; each run creates a new instance
         * carrying the stepped value on to the next run.
         */
        Double value;
        Double valueLimit;
        TextView title;
        TableDataStepper item;
        DecimalFormat df;


        public StepperMethods( Double value, Double valueLimit,  TextView title,  TableDataStepper item){
            this.value = value;
            this.valueLimit = valueLimit;
            this.title = title;
            this.item = item;
            this.df = new DecimalFormat(item.getDecimals());
        }

        @Override
        public void run() {
            // Each run steps once if still short of the limit, copies the value into the field
            // chosen by the row tag, and reposts itself after 50 ms; for example holding minus
            // from 49000 with step 1000 gives 48000, then 47000 fifty ms later.
            if( mAutoIncrement ){
                if(value< valueLimit) {
                    value = value + item.getStepValue();
                    item.setValue(value);

                    switch (item.getTag()) {
                        case 1:
                            plantPopulation = value;
                            break;
                        default:
                            plantingDepth = value;
                            break;
                    }
                    title.setText(descriptionMethods.setDescriptionDouble(value, appDelegate.getPrecisionFormatZero())  + " " + item.getSuffix());
                }
                // Reposts even when the limit is reached, so the chain keeps running without
                // changing the value until release clears the flag.
                repeatUpdateHandler.postDelayed( new StepperMethods( value,valueLimit, title, item), 50);
            } else if( mAutoDecrement ){
                if(value> valueLimit) {
                    value = value - item.getStepValue();
                    item.setValue(value);
                    switch (item.getTag()) {
                        case 1:
                            plantPopulation = value;
                            break;
                        default:
                            plantingDepth = value;
                            break;
                    }
                    title.setText(descriptionMethods.setDescriptionDouble(value, appDelegate.getPrecisionFormatZero())  + " " + item.getSuffix());
                }
                repeatUpdateHandler.postDelayed( new StepperMethods( value,valueLimit, title, item), 50);
            }
        }
    }
}
