/*
 * Shows the selected commodity's varieties as a sectioned list, lets the user tick one, and hands
 * the choice back to other screens when Save is pressed. onCreate builds the views and starts a
 * GetVarieties fetch. The public varietiesLoaded and varietiesLoadFailed methods hide the spinner
 * and then either build the list or show a connection error. Rows, the ticked variety and the
 * adapter are fields shared between setupList, its row and click callbacks, and the menu handler.
 * The static activityInstance lets other screens reach this one, and Save reaches other screens
 * through their own static instances.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetVarieties;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.util.ArrayList;

public class SelectVarietyViewController extends AppCompatActivity {
    /**
     * Assigned in configureView, so it points at the latest created instance; setActivityInstance
     * can overwrite it, including with null.
     */
    private static SelectVarietyViewController activityInstance;

    AppDelegate appDelegate = AppDelegate.getInstance();

    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;

    ListView listView;
    ArrayAdapter adapter;
    Context mContext;
    ProgressBar progress;
    TextView topBarText;
    /**
     * Backing list for the adapter, holding section headers, variety option rows and one trailing
     * blank row, in display order.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Starts as an empty Variety whose id is null, so no row shows a check until the user taps
     * one; Save validates whatever is held here.
     */
    Variety varietySelected = new Variety();
    private IrrigationManagement irrigationManagementSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_select_variety);

        configureView();
        getData();
    }

    /**
     * The spinner is shown here and hidden by the load callbacks, and topBarText must be looked up
     * before changeTopBarText uses it.
     */
    public void configureView() {
        listView = (ListView) findViewById(R.id.list);
        mContext = this;
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods=new MessageMethods(mContext);
        validationMethods=new ValidationMethods(mContext);
        descriptionMethods=new DescriptionMethods(mContext);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeTitle(mContext.getString(R.string.varieties));
        changeTopBarText(mContext.getString(R.string.select_variety));

        activityInstance=this;
    }

    /**
     * Runs once varieties are available; the list is built only now because setupList reads them
     * from the selected commodity in AppDelegate.
     */
    public void varietiesLoaded() {
        progress.setVisibility(View.INVISIBLE);
        setupList();
    }

    public void varietiesLoadFailed(){
        progress.setVisibility(View.INVISIBLE);
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Treats getVarieties() as up to three groups and always reads group 0, so at least one group
     * must exist. Each non-empty group gets a header titled with its first variety's type in upper
     * case. Each option row stores the group number as its tag and the variety's index into
     * getAllVarieties for later lookup. For example, groups of sizes 2 and 1 give header, 2
     * options, header, 1 option and the blank row: 6 rows.
     */
    public void setupList() {
        // Clearing first keeps a repeated call from appending duplicate rows.
        items.clear();
        for (int i = 0; i < appDelegate.getCommoditySelected().getVarieties().get(0).size(); i++) {
            Variety variety = appDelegate.getCommoditySelected().getVarieties().get(0).get(i);
            if (i == 0) {
                TableData userSection = new TableData();
                userSection.setTitle(variety.getType().toUpperCase());
                items.add(new Item(userSection, R.integer.list_item_default_section));
            }
            TableData tableData = new TableData();
            tableData.setTitle(variety.getName());
            tableData.setHideTapEffect(false);
            tableData.setTag(0);
            tableData.setIndex(variety.getIndex());
            items.add(new Item(tableData, R.integer.list_item_option_variety));
        }

        // Group 1 rows get a subtitle that group 0 rows lack.
        if (appDelegate.getCommoditySelected().getVarieties().size() > 1) {
            for (int i = 0; i < appDelegate.getCommoditySelected().getVarieties().get(1).size(); i++) {
                Variety variety = appDelegate.getCommoditySelected().getVarieties().get(1).get(i);
                if (i == 0) {
                    TableData userSection = new TableData();
                    userSection.setTitle(variety.getType().toUpperCase());
                    items.add(new Item(userSection, R.integer.list_item_default_section));
                }
                TableData tableData = new TableData();
                tableData.setTitle(variety.getName());
                if(variety.getLifeCycle() != null){
                    tableData.setSubtitle(variety.getLifeCycle().getName());
                }
                // When a variety has both a life cycle and a maturity, this second assignment
                // replaces the life-cycle subtitle with the maturity abbreviation and its
                // formatted value.
                if(variety.getMaturity() != null){
                    tableData.setSubtitle(variety.getMaturity().getAbbreviation()+" " + descriptionMethods.setDescriptionDouble(variety.getMaturity().getValue(), variety.getMaturity().getValueFormat()));
                }
                tableData.setHideTapEffect(false);
                // Tag 1 marks group 1; getView gives the edit control only to tag 2 rows.
                tableData.setTag(1);
                tableData.setIndex(variety.getIndex());
                items.add(new Item(tableData, R.integer.list_item_option_variety));
            }
        }

        if (appDelegate.getCommoditySelected().getVarieties().size() > 2) {
            for (int i = 0; i < appDelegate.getCommoditySelected().getVarieties().get(2).size(); i++) {
                Variety variety = appDelegate.getCommoditySelected().getVarieties().get(2).get(i);
                if (i == 0) {
                    TableData userSection = new TableData();
                    userSection.setTitle(variety.getType().toUpperCase());
                    items.add(new Item(userSection, R.integer.list_item_default_section));
                }
                TableData tableData = new TableData();
                tableData.setTitle(variety.getName());
                if(variety.getLifeCycle() != null){
                    tableData.setSubtitle(variety.getLifeCycle().getName());
                }
                if(variety.getMaturity() != null){
                    tableData.setSubtitle(variety.getMaturity().getAbbreviation()+" " + descriptionMethods.setDescriptionDouble(variety.getMaturity().getValue(), variety.getMaturity().getValueFormat()));
                }
                tableData.setHideTapEffect(false);
                // Only rows tagged 2 get the edit control in getView.
                tableData.setTag(2);
                tableData.setIndex(variety.getIndex());
                items.add(new Item(tableData, R.integer.list_item_option_variety));
            }
        }

        // A blank row always ends the list, even when every group is empty.
        items.add(new Item("", R.integer.list_item_blank));

        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new row for the item's type and does not use convertView,
                // so every visible row is rebuilt from the current items and varietySelected.
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get(position);

                View v;

                switch (item.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        final TableData tableDataS = (TableData) item.getItem();
                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;
                    case R.integer.list_item_option_variety:
                        v = vi.inflate(R.layout.list_item_option_variety, null);
                        final TableData tableDataO = (TableData) item.getItem();
                        TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView checkImage = (ImageView) v.findViewById(R.id.check_indicator);
                        LinearLayout editImage = (LinearLayout) v.findViewById(R.id.disclosure_indicator);

                        // Hidden first, and shown further down only for the ticked variety.
                        checkImage.setVisibility(View.GONE);

                        mainLabel.setText(tableDataO.getTitle());
                        // getTag returns an object here, so equals(2) compares it with a boxed
                        // Integer and matches only group 2 rows.
                        if (tableDataO.getTag().equals(2)){
                            editImage.setVisibility(View.VISIBLE);
                            editImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The edit control also makes this variety the ticked one and
                                    // stores it in AppDelegate before EditVarietyViewController
                                    // opens, so that screen can read it from there.
                                    varietySelected = appDelegate.getCommoditySelected().getAllVarieties().get(tableDataO.getIndex());
                                    appDelegate.setVarietySelected(varietySelected);
                                    Intent intent = new Intent(mContext, EditVarietyViewController.class);
                                    mContext.startActivity(intent);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        if(tableDataO.getSubtitle()!=null){
                            secondaryLabel.setText(tableDataO.getSubtitle());
                        }

                        // Compares ids, not objects, through the row's index into getAllVarieties.
                        // The null check covers the initial empty Variety, so nothing is checked
                        // at first.
                        if (varietySelected.getVarietyId()!=null && varietySelected.getVarietyId().equals(appDelegate.getCommoditySelected().getAllVarieties().get(tableDataO.getIndex()).getVarietyId())) {
                            checkImage.setVisibility(View.VISIBLE);
                        }

                        // Option rows store false here, and a non-clickable row view leaves the
                        // tap to the ListView, so onItemClick below still fires.
                        v.setClickable(tableDataO.getHideTapEffect());

                        break;
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                return v;
            }

        };

        listView.setAdapter(adapter);

        // A tap only changes the ticked variety in memory; notifyDataSetChanged redraws the rows
        // so the check moves. Taps on headers and the blank row are ignored by the type test.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                if (item.getType() == R.integer.list_item_option_variety) {
                    TableData tableData = (TableData) item.getItem();
                    varietySelected = appDelegate.getCommoditySelected().getAllVarieties().get(tableData.getIndex());
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * The fetch gets this activity as context and the commodity currently selected in AppDelegate.
     */
    public void getData() {
        GetVarieties getVarieties = new GetVarieties();
        getVarieties.get(mContext, appDelegate.getCommoditySelected());
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Writes the strip under the action bar, not the action bar subtitle.
     */
    public void changeTopBarText(String subtitle) {
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_variety, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_save:
                // Only a valid selection is stored in AppDelegate. The commodity picker is then
                // closed if it exists, and any add or edit field-season screen is told through
                // varietySet before this screen finishes. An invalid one shows the validation
                // message and keeps the screen open.
                ValidationReturn validationReturn=validationMethods.validateVarietySelect(varietySelected);
                if(validationReturn.getValid()) {
                    appDelegate.setVarietySelected(varietySelected);
                    if (SelectCommodityViewController.getActivityInstance()!=null){
                        SelectCommodityViewController.getActivityInstance().finish();
                    }
                    if (AddFieldSeasonViewController.getActivityInstance()!=null){
                        AddFieldSeasonViewController.getActivityInstance().varietySet();
                    }
                    if (EditFieldSeasonViewController.getActivityInstance()!=null){
                        EditFieldSeasonViewController.getActivityInstance().varietySet();
                    }
                    finish();
                }
                else{
                    messageMethods.showMessage(mContext, validationReturn.getMessage());
                }
                break;
            // Opens the add screen without changing the current selection.
            case R.id.action_add_variety:
                Intent intent = new Intent(mContext, AddVarietyViewController.class);
                mContext.startActivity(intent);
                break;
            default:
        }
        // Returns true for every item, including ids that no case handles.
        return true;
    }

    /**
     * onStart and onStop only pass through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns null until configureView has run in some instance.
     */
    public static SelectVarietyViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectVarietyViewController activityInstance) {
        SelectVarietyViewController.activityInstance = activityInstance;
    }
}
