/*
 * Lists weather stations grouped by state and filters them by name as the user types in the
 * action-bar search field. setAllItems and setItems each rebuild the items list from appDelegate's
 * stations-by-state data and then call setupList, which installs a new adapter along with the
 * click and scroll listeners. Tapping a station stores the matching entry from appDelegate's
 * weather list as the selected station and opens StationDetailsViewController. The search field is
 * created in onCreateOptionsMenu, and the scroll listener reads searchView, which is assigned only
 * there.
 */
package com.calbelio.agroclimatepro.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;

import java.util.ArrayList;

public class SearchViewController extends AppCompatActivity {

    private static SearchViewController activityInstance;
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Created during field initialisation with this; configureView calls setUnits on this first
     * instance and then replaces it with one built from mContext.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    DateMethods dateMethods = new DateMethods();
    ArrayList<Item> items = new ArrayList<>();
    ListView listView;

    SearchView searchView;
    MenuItem searchMenuItem;
    Boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search);
        configureView();
        setAllItems();
        setupList();
    }

    public void configureView(){
        listView = (ListView) findViewById(R.id.list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.descriptionMethods.setUnits();
        mContext = this;
        // The title is the name of the station already selected in appDelegate, so one must be set
        // before this screen opens.
        changeTitle(appDelegate.getStationSelected().getName());
        descriptionMethods = new DescriptionMethods(mContext);
        activityInstance = this;
    }

    /**
     * getView reads the outer items field while the adapter counts the list passed to its
     * constructor, so whenever items is replaced with a new list the adapter must be rebuilt here
     * to keep the two in step.
     */
    public void setupList(){

        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.list_item_section_detail, R.id.main_label, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                Item item = items.get(position);

                switch (item.getType()){
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);

                        final TableData tableDataS = (TableData) item.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);

                        mainLabelS.setText(tableDataS.getTitle());

                        // With hideTapEffect false the row is not clickable, so the ListView
                        // receives the tap and shows its press highlight.
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;
                    case R.integer.list_item_option_action:
                        v = vi.inflate(R.layout.list_item_option_action, null);

                        final TableData tableDataO = (TableData) item.getItem();

                        TextView mainLabelO = (TextView) v.findViewById(R.id.main_label);

                        ImageView disclosureIndicator = (ImageView) v.findViewById(R.id.disclosure_indicator);

                        mainLabelO.setText(tableDataO.getTitle());

                        v.setClickable(tableDataO.getHideTapEffect());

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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Item item = items.get(position);

                Intent intent;

                switch (item.getType()) {
                    case R.integer.list_item_option_action:
                        TableData tableData = (TableData) item.getItem();

                        // The stored index is the station's own index from its Weather entry and
                        // is looked up in appDelegate's weather list, so it stays correct when
                        // filtering drops rows and positions shift; if a search leaves a single
                        // station at position 0, the tap still resolves to that station's index,
                        // not weather entry 0.
                        appDelegate.setStationSelected(appDelegate.getWeather().get(tableData.getIndex()));

                        intent = new Intent(mContext, StationDetailsViewController.class);
                        startActivity(intent);
                        break;
                }

            }
        });

        // Any scroll state change hides the soft keyboard, using the window token of the
        // SearchView's query text field.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);

                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setAdapter(adapter);

    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field expanded instead of collapsed to an icon, and focus is requested
        // so typing can begin at once.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(mContext.getString(R.string.search_station));
        searchView.setFocusable(true);
        searchView.requestFocus();

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full grouped list, while any other text shows only
                // matching stations; each keystroke rebuilds the list from scratch.
                if (newText.length() == 0){
                    setAllItems();
                } else {
                    setItems(newText);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is consumed and does nothing more, since filtering already happened
                // as the text changed.
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        boolean handled;

        // Only the up arrow is handled here; other items fall back to the default handling and its
        // result.
        switch (item.getItemId() ){
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Rebuilds items as, for each state in order, a header made of the section label plus the
     * upper-cased state name, followed by one option row per station in that state, then a single
     * trailing blank row. Each station row gets tag 2 and hideTapEffect false so it stays
     * non-clickable and the list handles its taps.
     */
    public void setAllItems(){
        items = new ArrayList<>();

        TableData stationsSection;
        TableData tableData;

        for (int i =0; i < appDelegate.getStationsByState().size(); i++){

            State state = appDelegate.getStationsByState().get(i);

            stationsSection = new TableData();
            stationsSection.setTitle(mContext.getString(R.string.section_stations) + " " + state.getName().toUpperCase());
            items.add(new Item(stationsSection, R.integer.list_item_default_section));

            for (int j =0; j < state.getStations().size(); j++){
                Weather w = state.getStations().get(j);

                tableData = new TableData();
                tableData.setTitle(w.getName());
                tableData.setHideTapEffect(false);
                tableData.setTag(2);
                tableData.setIndex(w.getIndex());
                items.add(new Item(tableData, R.integer.list_item_option_action));

            }
        }

        // The blank row carries null instead of TableData; getView's blank branch never reads it.
        items.add(new Item(null, R.integer.list_item_blank));

        setupList();

    }

    /**
     * Produces a flat list with no state headers and no trailing blank row, keeping each station
     * whose name contains search, ignoring case by lower-casing both sides. For example, search
     * San keeps stations named Santa Rosa and Lake Isan. Empty text would keep every station, but
     * onQueryTextChange sends it to setAllItems instead.
     */
    public void setItems(String search){
        items = new ArrayList<>();

        TableData tableData;


        for (int i =0; i < appDelegate.getStationsByState().size(); i++){

            State state = appDelegate.getStationsByState().get(i);

            for (int j =0; j < state.getStations().size(); j++){
                Weather w = state.getStations().get(j);

                tableData = new TableData();
                tableData.setTitle(w.getName());
                tableData.setHideTapEffect(false);
                tableData.setTag(2);
                tableData.setIndex(w.getIndex());

                if (w.getName().toLowerCase().contains(search.toLowerCase())){
                    items.add(new Item(tableData, R.integer.list_item_option_action));
                }

            }
        }

        setupList();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static SearchViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SearchViewController activityInstance) {
        SearchViewController.activityInstance = activityInstance;
    }
}
