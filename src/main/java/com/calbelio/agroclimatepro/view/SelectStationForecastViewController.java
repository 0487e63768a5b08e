/*
 * Lets the user pick the forecast source: either one of the farm's fields or a weather station
 * grouped by state. configureView copies the current choice from AppDelegate into local fields.
 * setupList then builds a flat row list and an adapter that draws a check mark on the chosen row,
 * and taps only change the local copy and redraw. The choice reaches AppDelegate only when Done is
 * pressed, which also asks the open ForecastViewController to refresh; leaving with the home
 * button discards it.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetVarieties;
import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;

import java.util.ArrayList;

public class SelectStationForecastViewController extends AppCompatActivity {

    Context mContext;
    ArrayList<Item> items;
    ListView listView;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Field fieldSelected;
    /**
     * True when the forecast comes from a field and false for a station; both selections are kept,
     * but only rows of the active kind show a check mark.
     */
    Boolean isFieldForecast;
    Weather stationSelected;
    ArrayAdapter adapter;
    private static SelectStationForecastViewController activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_station);
        items = new ArrayList<>();
        configureView();
        // configureView must run first to set mContext and the selection fields that are read
        // while drawing rows.
        setupList();
    }

    public void configureView(){
        listView = (ListView) findViewById(R.id.list);
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.select));
        activityInstance = this;
        fieldSelected = appDelegate.getFieldSelectedForecast();
        stationSelected = appDelegate.getStationSelectForecast();
        isFieldForecast = appDelegate.getFieldForecast();

    }

    public void setupList(){

        TableData sectionField = new TableData();
        sectionField.setTitle(mContext.getString(R.string.section_fields));
        items.add(new Item(sectionField, R.integer.list_item_default_section));

        // Field rows carry tag 1 and the field's own index, which getView and the click listener
        // use as a position in the farm's field list.
        for (int i=0; i < appDelegate.getCurrentUser().getFarm().getFields().size(); i++) {

            Field field = appDelegate.getCurrentUser().getFarm().getFields().get(i);

            TableData itemFields = new TableData();
            itemFields.setTitle(field.getName());
            itemFields.setHideTapEffect(false);
            itemFields.setTag(1);
            itemFields.setIndex(field.getIndex());
            items.add(new Item(itemFields, R.integer.list_item_option));
        }


        // Each state adds a header made of the stations label plus the upper-cased state name,
        // then one tag 2 row per station.
        for (int i=0; i < appDelegate.getStationsByState().size(); i++)
        {
            State state = appDelegate.getStationsByState().get(i);
            TableData section = new TableData();
            section.setTitle(mContext.getString(R.string.section_stations)+" "+state.getName().toUpperCase());
            items.add(new Item(section, R.integer.list_item_default_section));
            for (int j=0; j < state.getStations().size(); j++) {
                Weather weather = state.getStations().get(j);
                TableData itemStations = new TableData();
                itemStations.setTitle(weather.getName());
                itemStations.setHideTapEffect(false);
                itemStations.setTag(2);
                // This index is later used as a position in appDelegate.getWeather(), the flat
                // station list, not in this state's station list.
                itemStations.setIndex(weather.getIndex());
                items.add(new Item(itemStations, R.integer.list_item_option));

            }
        }


        items.add(new Item("", R.integer.list_item_blank));
        // Inflates a new view for every row and overwrites the recycled one passed in.
        adapter = new ArrayAdapter(mContext,R.layout.list_item_blank,R.id.main_label,items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                switch (item.getType()){
                    case R.integer.list_item_blank:
                        convertView = vi.inflate(R.layout.list_item_blank, null);
                        return convertView;
                    case R.integer.list_item_default_section:
                        convertView = vi.inflate(R.layout.list_item_default_section, null);
                        TableData sectionData = (TableData) item.getItem();
                        TextView mainLabel = (TextView) convertView.findViewById(R.id.main_label);
                        mainLabel.setText(sectionData.getTitle());
                        convertView.setClickable(sectionData.getHideTapEffect());

                        return convertView;
                    case R.integer.list_item_option:
                        convertView = vi.inflate(R.layout.list_item_option, null);
                        TableData optionData = (TableData) item.getItem();
                        TextView mainLabelOption = (TextView) convertView.findViewById(R.id.main_label);
                        TextView secondaryLabelOption = (TextView) convertView.findViewById(R.id.secondary_label);
                        ImageView checkImage = (ImageView ) convertView.findViewById(R.id.disclosure_indicator);
                        // The check mark starts hidden on every option row and is shown below only
                        // for the selected row of the active kind.
                        checkImage.setVisibility(View.GONE);
                        mainLabelOption.setText(optionData.getTitle());
                        secondaryLabelOption.setText(optionData.getSubtitle());
                        // A clickable row view takes the touch itself, so the list's item click
                        // listener only fires for rows whose flag is false, as set for all option
                        // rows in setupList.
                        convertView.setClickable(optionData.getHideTapEffect());
                        switch(optionData.getTag()){
                            case 1: // fields
                                // Both fieldSelected and stationSelected are dereferenced before
                                // the mode is checked, so each must be non-null whenever rows of
                                // its kind are drawn. Example: with a field forecast, the matching
                                // field row shows the check and the matching station row does not.
                                if(fieldSelected.getFieldId().equals(appDelegate.getCurrentUser().getFarm().getFields().get(optionData.getIndex()).getFieldId()))
                                {
                                    if(isFieldForecast){
                                        checkImage.setVisibility(View.VISIBLE);
                                    }

                                }
                                break;
                            default: // stations
                                if(stationSelected.getStationId().equals(appDelegate.getWeather().get(optionData.getIndex()).getStationId()))
                                {
                                    if(!isFieldForecast){
                                        checkImage.setVisibility(View.VISIBLE);
                                    }

                                }
                                break;
                        }
                        return convertView;

                    default:
                        convertView = vi.inflate(R.layout.list_item_blank, null);
                        return convertView;

                }

            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                Item item = items.get(position);
                // Section headers and the spacer are ignored.
                if (item.getType() == R.integer.list_item_option) {
                    TableData data = (TableData) item.getItem();
                    switch(data.getTag()){
                        case 1: // fields
                            isFieldForecast = true;
                            fieldSelected = appDelegate.getCurrentUser().getFarm().getFields().get(data.getIndex());
                            break;
                        default: // stations
                            isFieldForecast = false;
                            stationSelected = appDelegate.getWeather().get(data.getIndex());
                            break;
                    }

                    // Redraws every row so the check mark moves to the new choice; nothing is
                    // written to AppDelegate yet.
                    adapter.notifyDataSetChanged();

                }

            }
        });
    }


    /**
     * Starts a variety request for the commodity selected in AppDelegate.
     */
    public void getData() {
        GetVarieties getVarieties = new GetVarieties();
        getVarieties.get(mContext,appDelegate.getCommoditySelected());
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_station, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home closes the screen without saving the local choice.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                // All three values are committed together, so choosing a field keeps the previous
                // station, and choosing a station keeps the previous field.
                appDelegate.setFieldForecast(isFieldForecast);
                appDelegate.setFieldSelectedForecast(fieldSelected);
                appDelegate.setStationSelectForecast(stationSelected);

                // refreshData is called without a null check, so a ForecastViewController instance
                // must be registered when Done is pressed.
                ForecastViewController forecastViewController = ForecastViewController.getActivityInstance();
                forecastViewController.refreshData();
                finish();
                break;
            default:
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



    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already registered keeps its entry.
        if (activityInstance == this) {
            setActivityInstance(null);
        }
        super.onDestroy();
    }



    /**
     * Null before any instance is configured and after the registered one is destroyed.
     */
    public static SelectStationForecastViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectStationForecastViewController instance) {
        activityInstance = instance;
    }

}
