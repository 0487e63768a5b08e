/*
 * Lists the crop seasons of the field held in AppDelegate and lets the user open one, add a season
 * or edit the field. onCreate sets up the views, then getData clears the rows, shows the spinner
 * and starts a GetFieldSeasons request for the selected field. The outcome arrives through
 * fieldSeasonsLoaded, which rebuilds the rows with setupList from the field's season list, or
 * through fieldSeasonsFailed. getData, setupList and the adapter all share the items list, so it
 * is emptied before each rebuild. A static instance reference lets other screens reach this
 * activity, and each load in turn asks an open FieldDetailsViewController to reload.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetFieldSeasons;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;

import java.util.ArrayList;

public class SelectFieldSeasonViewController extends AppCompatActivity{
    Context mContext;
    /**
     * Flat row model for the list: blank spacers, season headers and parameter rows, each tagged
     * with an R.integer type that getView and the click listener switch on.
     */
    ArrayList<Item> items;
    ListView listView;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Built during field initialisation from the activity before onCreate runs; configureView
     * replaces it with one built from mContext.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    DateMethods dateMethods = new DateMethods();
    MessageMethods messageMethods;

    TextView topBarText;
    ProgressBar progress;
    TextView centerText;

    /**
     * Holds the most recently configured instance until setActivityInstance replaces it.
     */
    private static SelectFieldSeasonViewController activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_season);
        items = new ArrayList<>();
        configureView();
        // configureView must run first, because getData uses listView, progress and centerText,
        // which stay null until they are looked up.
        getData();
    }

    public void configureView(){
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner shows at once because onCreate calls getData right after this method.
        progress.setVisibility(View.VISIBLE);
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        centerText = (TextView) findViewById(R.id.center_text);
        centerText.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods = new MessageMethods(mContext);
        // Needs mContext and topBarText assigned above, since it reads a string resource and may
        // set the top bar text.
        changeTitleSubtitle();
        descriptionMethods = new DescriptionMethods(mContext);
        activityInstance = this;
    }

    public void changeTitleSubtitle(){
        // The title is the field name, and the subtitle joins the field subtitle and the soil type
        // name with " | ".
        changeTitle(appDelegate.getFieldSelected().getName());
        changeSubtitle(appDelegate.getFieldSelected().getSubtitle()+" | "+appDelegate.getFieldSelected().getSoilType().getName());
        // The top bar text is set only when the field has a station; otherwise it keeps whatever
        // the layout gives it.
        if (appDelegate.getFieldSelected().getStation() != null) {
            changeTopBarText(mContext.getString(R.string.weather_data_source) + " " + appDelegate.getFieldSelected().getStation().getName());
        }
    }

    public void fieldSeasonsLoaded(){
        progress.setVisibility(View.INVISIBLE);
        // Clearing first keeps setupList from appending a second copy of the rows to the shared
        // list.
        items.clear();
        setupList();
        // Lets an open FieldDetailsViewController reload after the season list changes; this step
        // is skipped when none is registered.
        if (FieldDetailsViewController.getActivityInstance() != null){
            FieldDetailsViewController.getActivityInstance().getData();
        }
    }
    public void fieldSeasonsFailed(){
        // The list is not rebuilt here, so after a failed load it stays as getData left it: empty,
        // with the center text hidden.
        messageMethods.showMessage(mContext,mContext.getString(R.string.connection_error_message) );
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the seasons again instead of rebuilding from the current list, so the rows show the
     * data returned by the new request.
     */
    public void phenologySet(){
        progress.setVisibility(View.INVISIBLE);
        items.clear();
        getData();
    }
    public void phenologySetFailed(){
    }

    public void fieldEdited(){
        changeTitleSubtitle();
    }



    /**
     * Builds rows for each season: a blank spacer, a header with the season name, variety,
     * planting date, harvest date only when set, plant population only when the commodity defines
     * one, then irrigation. One final spacer follows all seasons. Every row of season i stores
     * index i. Example: two seasons, both with a harvest date and no plant population, give 2 x 6
     * + 1 = 13 rows. It expects an empty items list on entry.
     */
    public void setupList(){
        // With no seasons only the trailing spacer is added, and the hint to tap add season is
        // shown.
        if (appDelegate.getFieldSelected().getFieldSeasons().size() == 0){
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.tap_add_season));
        }else{
            centerText.setVisibility(View.GONE);
        }
        for (int i=0; i<appDelegate.getFieldSelected().getFieldSeasons().size(); i++) {
            FieldSeason fieldSeason = appDelegate.getFieldSelected().getFieldSeasons().get(i);
            items.add(new Item("", R.integer.list_item_blank));

            TableData commodityData = new TableData();
            commodityData.setTitle(fieldSeason.getName());
            commodityData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_next_item));
            commodityData.setIndex(i);
            items.add(new Item(commodityData, R.integer.list_item_section));

            TableData varietyData = new TableData();
            varietyData.setTitle(mContext.getString(R.string.variety));
            varietyData.setSubtitle(fieldSeason.getVariety().getName());
            varietyData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.soil));
            varietyData.setIndex(i);
            items.add(new Item(varietyData, R.integer.list_item_parameters));

            TableData plantingDateData = new TableData();
            plantingDateData.setTitle(mContext.getString(R.string.planting_date));
            // Dates use the app-wide date format held by AppDelegate.
            plantingDateData.setSubtitle(dateMethods.dateToString(fieldSeason.getPlantingDate(), appDelegate.getDateFormat()));

            plantingDateData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.pdate));
            plantingDateData.setIndex(i);
            items.add(new Item(plantingDateData, R.integer.list_item_parameters));

            if (fieldSeason.getHarvestDate() != null) {
                TableData harvestDateData = new TableData();
                harvestDateData.setTitle(mContext.getString(R.string.harvest_date));
                harvestDateData.setSubtitle(dateMethods.dateToString(fieldSeason.getHarvestDate(), appDelegate.getDateFormat()));

                harvestDateData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.hdate));
                harvestDateData.setIndex(i);
                items.add(new Item(harvestDateData, R.integer.list_item_parameters));
            }

            // The check is made on the commodity, but the value shown is the season's plants per
            // hectare, formatted with the zero-decimal precision format; the suffix reads
            // "plants/" plus the converted unit.
            if (fieldSeason.getCommodity().getPlantPopulation() != null) {
                TableData planPopulationData = new TableData();
                planPopulationData.setTitle(mContext.getString(R.string.plant_population));
                planPopulationData.setSubtitle(descriptionMethods.setDescriptionDouble(fieldSeason.getPlantsPerHectare(),
                        appDelegate.getPrecisionFormatZero()));
                planPopulationData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.commodity));
                planPopulationData.setSuffix(mContext.getString(R.string.plants) + "/" + fieldSeason.getCommodity().getPlantPopulation().getUnitConverted());
                planPopulationData.setIndex(i);
                items.add(new Item(planPopulationData, R.integer.list_item_parameters));
            }

            TableData irrigationData = new TableData();
            irrigationData.setTitle(mContext.getString(R.string.irrigation_management));
            irrigationData.setSubtitle(fieldSeason.getIrrigationManagement().getName());
            irrigationData.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.irrigated));
            irrigationData.setIndex(i);
            items.add(new Item(irrigationData, R.integer.list_item_parameters));
        }
        items.add(new Item("", R.integer.list_item_blank));

        // Inflates a fresh view for every row, ignoring convertView, and picks the layout from the
        // row type; unknown types render as blank spacers.
        ArrayAdapter adapter = new ArrayAdapter(mContext,R.layout.list_item_section,R.id.main_label,items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                ImageView image;
                Item item = items.get(position);
                switch (item.getType()){
                    case R.integer.list_item_parameters:
                        v = vi.inflate(R.layout.list_item_parameter, null);
                        TableData fieldData = (TableData) item.getItem();
                        TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);
                        image = (ImageView ) v.findViewById(R.id.image);
                        TextView thirdLabel = (TextView) v.findViewById(R.id.third_label);
                        mainLabel.setText(fieldData.getTitle());
                        // When a suffix is set, the row shows subtitle and suffix joined by one
                        // space; otherwise the subtitle alone.
                        if (fieldData.getSuffix() != null){
                            secondaryLabel.setText(fieldData.getSubtitle()+" "+fieldData.getSuffix());
                        }else{
                            secondaryLabel.setText(fieldData.getSubtitle());
                        }
                        image.setImageBitmap(fieldData.getImage());
                        return  v;
                    case R.integer.list_item_section:
                        v = vi.inflate(R.layout.list_item_section, null);
                        TableData sectionData = (TableData) item.getItem();
                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        ImageView imageS = (ImageView) v.findViewById(R.id.image);
                        mainLabelS.setText(sectionData.getTitle());
                        imageS.setImageBitmap(sectionData.getImage());
                        return v;
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        return v;
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        return v;
                }
            }
        };
        listView.setAdapter(adapter);
        // GONE also frees the spinner's layout space, unlike the INVISIBLE used by the callbacks.
        progress.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                Item item = items.get(position);
                // Blank spacers do nothing; header and parameter rows both carry the season index,
                // so either opens that season.
                if (item.getType() == R.integer.list_item_section || item.getType() == R.integer.list_item_parameters) {
                    TableData data = (TableData) item.getItem();
                    // The chosen season is handed over through AppDelegate; the Intent carries no
                    // extras.
                    appDelegate.setFieldSeasonSelected(appDelegate.getFieldSelected().getFieldSeasons().get(data.getIndex()));
                    Intent intent = new Intent(mContext, FieldDetailsViewController.class);
                    mContext.startActivity(intent);
                }


            }
        });
    }


    /**
     * Clears items, and the list that shows them, and shows the spinner. The rows are rebuilt by
     * fieldSeasonsLoaded, which clears items again before appending.
     */
    public void getData() {
        items.clear();
        // Notifying after clearing keeps the ListView from asking for positions that no longer
        // exist in the shared list; on the first load no adapter is set yet, so this is skipped.
        if (listView.getAdapter() != null) {
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        progress.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.GONE);
        GetFieldSeasons getFieldSeasons = new GetFieldSeasons();
        getFieldSeasons.get(mContext,appDelegate.getFieldSelected());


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
        getMenuInflater().inflate(R.menu.menu_select_field_season, menu);
        return true;
    }



    /**
     * Always reports the item as handled, including unknown ids: home closes the screen, and the
     * other two open the add-season and edit-field screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add_field_season:
                Intent intent = new Intent(mContext,AddFieldSeasonViewController.class);
                mContext.startActivity(intent);
                break;
            case R.id.action_edit_field:
                Intent intentF = new Intent(mContext,EditFieldViewController.class);
                mContext.startActivity(intentF);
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



    /**
     * Returns the instance recorded by configureView or setActivityInstance, or null if neither
     * has run.
     */
    public static SelectFieldSeasonViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectFieldSeasonViewController instance) {
        activityInstance = instance;
    }

}
