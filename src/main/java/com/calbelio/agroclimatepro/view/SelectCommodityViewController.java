/*
 * Shows a progress bar while commodity data is requested, then lists each commodity by name and,
 * on a tap, records the choice in appDelegate and opens SelectVarietyViewController. onCreate
 * calls configureView and then getData, which starts GetCommodities; commoditiesLoaded or
 * commoditiesLoadFailed end the wait by hiding the progress bar. The list is built from
 * appDelegate.getCommodities(), so setupList must run only after that data is in place.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetCommodities;
import com.calbelio.agroclimatepro.model.Commodity;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;

import java.util.ArrayList;

public class SelectCommodityViewController extends AppCompatActivity {

    /**
     * Holds the most recently configured instance so static callers can reach the live screen;
     * read through getActivityInstance.
     */
    private static SelectCommodityViewController activityInstance;
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;
    ArrayAdapter adapter;

    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    ArrayList<Item> items = new ArrayList<>();

    private IrrigationManagement irrigationManagementSelected;
    FieldSeason fieldSeason = new FieldSeason();

    DescriptionMethods descriptionMethods;

    ProgressBar progress;
    TextView topBarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_commodity);
        configureView();
        // getData runs after configureView because the request receives mContext, which
        // configureView sets.
        getData();
    }

    public void configureView(){
        listView = (ListView) findViewById(R.id.list);
        mContext = this;
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Starts visible; only commoditiesLoaded and commoditiesLoadFailed hide it.
        progress.setVisibility(View.VISIBLE);
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods =  new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.commodities));
        changeTopBarText(mContext.getString(R.string.select_commodity));
        activityInstance = this;
    }

    /**
     * Hides the progress bar and builds the list from the commodities now held by appDelegate.
     */
    public void commoditiesLoaded(){
        progress.setVisibility(View.INVISIBLE);
        setupList();
    }

    /**
     * Hides the progress bar and shows a connection error; no list is built, so the screen stays
     * empty below the top bar.
     */
    public void commoditiesLoadFailed(){
        progress.setVisibility(View.INVISIBLE);
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Appends a leading blank row, one option row per commodity and a trailing blank row to items,
     * which is added to without being cleared first.
     */
    public void setupList(){

        items.add(new Item("", R.integer.list_item_blank));

        TableData tableData;
        for (int i =0; i < appDelegate.getCommodities().size(); i++){
            Commodity commodity = appDelegate.getCommodities().get(i);
            tableData = new TableData();
            tableData.setTitle(commodity.getName());
            tableData.setHideTapEffect(false);
            tableData.setTag(1);
            // The stored index is the commodity's position in appDelegate's list, not the row
            // position, which is one higher because of the leading blank: row 1 holds commodity 0,
            // row 2 holds commodity 1.
            tableData.setIndex(i);
            items.add(new Item(tableData, R.integer.list_item_option_action));
        }

        items.add(new Item("", R.integer.list_item_blank));

        adapter = new ArrayAdapter(mContext, R.layout.list_item_blank, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                Item item = items.get(position);

                switch (item.getType()){
                    case R.integer.list_item_option_action:
                        v = vi.inflate(R.layout.list_item_option_action, null);

                        final TableData tableDataOa = (TableData) item.getItem();

                        TextView editTextOa = (TextView) v.findViewById(R.id.main_label);

                        editTextOa.setText(tableDataOa.getTitle());

                        // With hideTapEffect false the row stays non-clickable, so the ListView
                        // gets the tap and calls the item click listener.
                        v.setClickable(tableDataOa.getHideTapEffect());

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

                switch (item.getType()) {
                    case R.integer.list_item_option_action:
                        TableData tableData = (TableData) item.getItem();

                        // Looks the commodity up by its stored index, so the leading blank row's
                        // offset never shifts the choice.
                        appDelegate.setCommoditySelected( appDelegate.getCommodities().get(tableData.getIndex()));

                        Intent intent = new Intent(mContext, SelectVarietyViewController.class);
                        mContext.startActivity(intent);

                        break;

                }
            }
        });

    }

    public void getData(){
        GetCommodities getCommodities = new GetCommodities();
        getCommodities.get(mContext);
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

    /**
     * Returns true without inflating any menu, so the action bar offers only the up arrow enabled
     * in configureView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Always returns true; only the up arrow does anything, closing the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId() ){
            case android.R.id.home:
                finish();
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

    public static SelectCommodityViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectCommodityViewController activityInstance) {
        SelectCommodityViewController.activityInstance = activityInstance;
    }
}
