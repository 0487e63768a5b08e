/*
 * Android screen for creating a new field, built as one list view whose rows are a location map, a
 * name input, an area stepper, the three station rows read from the shared station list and one
 * row per soil type. setupList builds the items list and an anonymous adapter that draws each row
 * by its type id, and taps on option rows change the selected station or soil and redraw the list.
 * The app-wide delegate's new-field object is shared state: the name watcher and the marker drag
 * write into it as the user edits. The area value is shared between the stepper buttons, a
 * repeating runnable and setData. Saving validates the new field, copies area, station and soil
 * into it, and only then opens the season screen.
 */
package com.calbelio.agroclimatepro.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.SoilType;
import com.calbelio.agroclimatepro.model.StationList;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataStepper;
import com.calbelio.agroclimatepro.model.ValidationReturn;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.CustomMapFragment;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.LocationAndDistanceMethods;
import com.calbelio.agroclimatepro.util.MessageMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;
import com.calbelio.agroclimatepro.util.ValidationMethods;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddFieldViewController extends AppCompatActivity {

    /**
     * Singleton that holds the field being created, the station and soil lists and the unit and
     * map preferences; this screen reads and writes them directly rather than keeping its own
     * copies.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;

    Context mContext;
    ArrayAdapter adapter;
    /**
     * Flat row model: each Item pairs a data object with an R.integer type id, and a row's
     * position here is the same position the adapter draws and the click listener receives.
     */
    ArrayList<Item> items = new ArrayList<>();

    DescriptionMethods descriptionMethods;
    SizeMethods sizeMethods;
    LocationAndDistanceMethods distanceMethods;
    ValidationMethods validationMethods;
    MessageMethods messageMethods;

    private GoogleMap map;
    TextView topBarText;
    /**
     * Map row view, inflated once and handed back for the map row on every redraw so the single
     * map fragment is not inflated again.
     */
    View vMap;
    CustomMapFragment mSupportMapFragment;

    /**
     * Current stepper value, set to 25 in setupList and changed by the click handlers and the
     * repeating runnable; setData stores it on the new field.
     */
    private Double area;
    /**
     * Starts as an empty Weather so onCreate can give it an empty station id before setupList
     * passes that id to getClosestStations.
     */
    private Weather stationSelected = new Weather();
    private SoilType soilSelected;
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Set by a long press on plus and cleared on touch up or cancel; the repeating runnable keeps
     * stepping only while this is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Static handle to the running screen, assigned in configureView and read through
     * getActivityInstance by code outside this class.
     */
    private static AddFieldViewController activityInstance;


    //ON CREATE FUNCTION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configureView must run before setupList, because setupList uses mContext,
        // descriptionMethods and distanceMethods, which are only assigned there.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_add_field);

        configureView();

        // The empty id means no station has been chosen yet when getClosestStations is called in
        // setupList.
        stationSelected.setStationId("");

        setupList();

    }


    //CONFIGURE VIEW FUNCTION
    public void configureView(){

        // Views are looked up after setContentView, since findViewById searches the layout that
        // call inflated.
        listView = (ListView) findViewById(R.id.list);

        mContext = this;

        topBarText = (TextView)findViewById(R.id.top_bar_text);

        // The helper objects need the activity context for resources, so they are created only
        // after mContext is assigned.
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        sizeMethods = new SizeMethods(mContext);
        distanceMethods = new LocationAndDistanceMethods();

        //Modify action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeTitle(mContext.getString(R.string.new_field));

        // topBarText was found above, so changeTopBarText can write to it here.
        changeTopBarText(mContext.getString(R.string.enter_field_information));

        // Recorded on every creation, so getActivityInstance returns the most recently created
        // screen.
        activityInstance = this;

    }

    public void fieldSeasonSet(){

        // Closes this screen and returns to whatever activity is below it on the back stack.
        finish();

    }

    //SETUP LIST FUNCTION
    public void setupList(){

        //SECTION: Location section
        TableData newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.location_section));

        items.add(new Item(newItem, R.integer.list_item_default_section));


        //SUBSECTION: Location Section
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.location_section));

        // Map row; getView ignores this TableData and returns the shared vMap view.
        items.add(new Item(newItem, R.integer.list_item_map));


        //SECTION: Type Name
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.name_section));

        items.add(new Item(newItem, R.integer.list_item_default_section));

        //SUBSECTION: Type Name Text Input
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.type_name));

        items.add(new Item(newItem, R.integer.list_item_input_text));


        //SECTION: Total Area
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.area_section));

        items.add(new Item(newItem, R.integer.list_item_default_section));


        //SUBSECTION: Total Area
        TableDataStepper newItemS = new TableDataStepper();

        // Default area of 25. Suffix text uses the rounded whole number, e.g. 25.0 rounds to 25
        // and is passed as hectares or acres according to the unit preference.
        area = 25.00;

        if (appDelegate.getUsesMetricSystem()) {
            newItemS.setSuffix(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));
        } else{
            newItemS.setSuffix(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));
        }

        newItemS.setValue(area);
        // The "#" DecimalFormat pattern has no fraction digits, which fits the whole-number step
        // below.
        newItemS.setDecimals("#");
        // The stepper runs from 1 to 500 in steps of 1; the click handlers and the runnable stop
        // at these limits.
        newItemS.setMaximumValue(500.0);
        newItemS.setMinimumValue(1.0);
        newItemS.setStepValue(1.0);

        items.add(new Item(newItemS, R.integer.list_item_stepper));


        //SECTION: Select Station
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.select_station_section));

        items.add(new Item(newItem, R.integer.list_item_default_section));


        // The returned Weather becomes the preselected station; option rows compare station ids
        // against it to decide where the check mark goes.
        stationSelected = distanceMethods.getClosestStations(stationSelected.getStationId(), appDelegate.getNewField());

        // Reads exactly the first three entries of the station list, so that list must hold at
        // least three entries or get(i) throws IndexOutOfBoundsException.
        for(int i = 0; i < 3; i++){

            StationList station = appDelegate.getStationList().get(i);

            newItem = new TableData();
            newItem.setTitle(station.getDescription());
            // Subtitle is the distance formatted with the one-decimal precision format, a space,
            // then the distance unit.
            newItem.setSubtitle(descriptionMethods.setDescriptionDouble(station.getDistance(),
                    appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getDistanceUnit());
            newItem.setHideTapEffect(false);
            // Tag 0 marks a station row; index i points back into the station list so the click
            // listener can find the chosen station.
            newItem.setTag(0);
            newItem.setIndex(i);

            items.add(new Item(newItem, R.integer.list_item_option));

        }


        //SECTION: Soil Type
        newItem = new TableData();
        newItem.setTitle(mContext.getString(R.string.soil_type_section));

        items.add(new Item(newItem, R.integer.list_item_default_section));

        for (int i = 0; i < appDelegate.getSoilTypes().size(); i++) {

            SoilType typeItem = appDelegate.getSoilTypes().get(i);

            // Only the first soil type becomes the default choice, since later iterations find
            // soilSelected already set. With an empty soil list it stays null and setData stores
            // null.
            if(soilSelected == null){

                soilSelected = typeItem;

            }

            newItem = new TableData();
            newItem.setTitle(typeItem.getName());
            newItem.setHideTapEffect(false);
            // Tag 1 marks a soil row; getView and onItemClick treat any tag other than 0 as soil.
            newItem.setTag(1);
            newItem.setIndex(i);

            items.add(new Item(newItem, R.integer.list_item_option));

        }


        items.add(new Item("", R.integer.list_item_blank));


        //Add all items to the new list array
        adapter = new ArrayAdapter (mContext, R.layout.list_item_blank, R.id.main_label, items) {


            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {


                final LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The map row is inflated and setupMap is run on the first getView call, whatever
                // position is being drawn, so the map fragment exists before the map row is shown.
                if(vMap == null){

                    vMap = vi.inflate(R.layout.list_item_map, null);
                    setupMap();

                }

                final Item item = items.get(position);

                final View v;

                // The Item's R.integer id picks both the layout to inflate and how its data object
                // is cast.
                switch (item.getType()) {

                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);

                        break;

                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);

                        final TableData tableDataS = (TableData) item.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());

                        // A clickable row takes its own touches, so the list's onItemClick and tap
                        // highlight do not fire for it; option rows set the flag false so their
                        // taps reach onItemClick.
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;

                    case R.integer.list_item_map:

                        TableData item1 = (TableData) item.getItem();
                        // The map row returns the one cached map view instead of inflating a new
                        // one.
                        v = vMap;

                        break;

                    case R.integer.list_item_option:

                        v = vi.inflate(R.layout.list_item_option, null);

                        final TableData tableDataO = (TableData) item.getItem();

                        TextView mainLabelO = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelO = (TextView) v.findViewById(R.id.secondary_label);

                        ImageView checkImage = (ImageView) v.findViewById(R.id.disclosure_indicator);

                        // Hidden first and shown only for the row matching the current choice,
                        // because notifyDataSetChanged rebuilds every option row from scratch.
                        checkImage.setVisibility(View.GONE);

                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());

                        v.setClickable(tableDataO.getHideTapEffect());

                        switch (tableDataO.getTag()) {

                            case 0:

                                // Matches by station id between the current choice and the station
                                // list entry at the row's stored index.
                                if(stationSelected.getStationId().equals(appDelegate.getStationList().get(tableDataO.getIndex()).getStationId())){

                                    checkImage.setVisibility(View.VISIBLE);

                                }

                                break;

                            default:

                                // Matches by soil id, so soilSelected must be non-null whenever
                                // soil rows are drawn.
                                if(soilSelected.getSoilId().equals(appDelegate.getSoilTypes().get(tableDataO.getIndex()).getSoilId())){

                                    checkImage.setVisibility(View.VISIBLE);

                                }

                                break;

                        }

                        break;

                    case R.integer.list_item_input_text:

                        v = vi.inflate(R.layout.list_item_input_text, null);

                        final TableData tableDataIt = (TableData) item.getItem();

                        final EditText mainTextIt = (EditText) v.findViewById(R.id.main_text);
                        mainTextIt.setHint(tableDataIt.getTitle());

                        v.setClickable(tableDataIt.getHideTapEffect());

                        // Plain text input that capitalises the first letter of each word.
                        mainTextIt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                        // Refills the name from the new field because every redraw inflates a new
                        // empty EditText, and without this the typed name would vanish after a
                        // selection tap.
                        if (appDelegate.getNewField().getName() != null && !appDelegate.getNewField().getName().isEmpty()) {

                            mainTextIt.setText(appDelegate.getNewField().getName());

                        }

                        // Every change is written straight into the new field's name, which
                        // setData later validates; a watcher is added to each freshly inflated
                        // EditText.
                        mainTextIt.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {

                                appDelegate.getNewField().setName(mainTextIt.getText().toString());

                            }

                            public void  beforeTextChanged(CharSequence s, int start,
                                                           int count, int after) {
                            }
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                            }
                        });

                        break;

                    case R.integer.list_item_stepper:

                        v = vi.inflate(R.layout.list_item_stepper, null);

                        final TableDataStepper tableDataSt = (TableDataStepper) item.getItem();

                        // Binds the plus and minus buttons to this item and shows the current area
                        // text.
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

        //Show list items on the view
        listView.setAdapter(adapter);

        // Only option rows react; station rows replace stationSelected and soil rows replace
        // soilSelected, then the whole list is redrawn to move the check mark.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {

                final Item item = items.get(position);

                if (item.getType() == R.integer.list_item_option) {

                    final TableData tableDataO = (TableData) item.getItem();

                    switch (tableDataO.getTag()){

                        case 0:

                            // The station list entry supplies its Weather object, which setData
                            // later stores as the field's station.
                            stationSelected = appDelegate.getStationList().get(tableDataO.getIndex()).getStation();

                            break;

                        default:

                            soilSelected = appDelegate.getSoilTypes().get(tableDataO.getIndex());

                            break;

                    }

                    adapter.notifyDataSetChanged();

                }

            }

        });


    }

    //SETUP MAP FUNCTION
    public void setupMap(){

        // Any exception during map setup, such as the fragment not being found under map_item, is
        // printed and the rest of the list still works without a configured map.
        try {

            // Initialises the Maps SDK before the fragment is asked for its map.
            MapsInitializer.initialize(mContext);

            CustomMapFragment mapFragment = (CustomMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map_item);

            // The callback runs later, once the map is ready, so the map field stays null until
            // then.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                public void onMapReady(GoogleMap googleMap) {

                    map = googleMap;

                    map.getUiSettings().setMapToolbarEnabled(false);

                    // Satellite preference shows the hybrid map type; otherwise the normal road
                    // map is used.
                    if(appDelegate.getSatelliteMap()){

                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    } else{

                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    }

                    // The my-location layer is enabled only when fine location permission is
                    // granted, since setMyLocationEnabled throws SecurityException without it.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        map.setMyLocationEnabled(true);

                    }

                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        public View getInfoWindow(Marker marker) {

                            // Returning null keeps the default info window frame and asks
                            // getInfoContents for the inner content.
                            return null;

                        }

                        @SuppressLint("InflateParams")
                        public View getInfoContents(Marker marker) {

                            View v = getLayoutInflater().inflate(R.layout.map_info_window, null);

                            TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                            TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);

                            ImageView imageView = (ImageView) v.findViewById(R.id.disclosure_indicator);
                            imageView.setVisibility(View.GONE);

                            mainLabel.setText(marker.getTitle());
                            secondaryLabel.setText(marker.getSnippet());

                            // Hides the second line when the marker has no snippet, so no empty
                            // row appears in the window.
                            if (secondaryLabel.getText().length() == 0) {
                                secondaryLabel.setVisibility(View.GONE);
                            }

                            return v;
                        }
                    });


                    //Add new field marker
                    Marker newFieldMarker = map.addMarker(new MarkerOptions().position(appDelegate.getNewField().getCoordinate())
                            .title(mContext.getString(R.string.new_field))
                            .snippet(descriptionMethods.setFieldMarkerSnippet(appDelegate.getNewField().getLatitude(), appDelegate.getNewField().getLongitude()))
                            .draggable(true));

                    newFieldMarker.setTag(0);

                    // Opens the info window at once so the new field's label is visible without a
                    // tap.
                    newFieldMarker.showInfoWindow();

                    // Top padding of 80dp converted to pixels shifts the map's centre and controls
                    // down by that amount.
                    map.setPadding(0, sizeMethods.convertDipToPixels(80), 0, 0);

                    // Centres on the marker at zoom level 10 without animation.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(newFieldMarker.getPosition(), 10));

                    //Event for when marker is dragged
                    map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                        @Override
                        public void onMarkerDragStart(Marker marker) {



                        }

                        @Override
                        public void onMarkerDragEnd(Marker marker) {

                            // The snippet is rebuilt from the dropped position and the window
                            // reopened so the shown coordinates match the new spot.
                            marker.setSnippet(descriptionMethods.setFieldMarkerSnippet(marker.getPosition().latitude, marker.getPosition().longitude));

                            marker.showInfoWindow();

                            // Latitude, longitude and coordinate are all written back to the new
                            // field, so setData validates and saves the moved position.
                            appDelegate.getNewField().setLatitude(marker.getPosition().latitude);
                            appDelegate.getNewField().setLongitude(marker.getPosition().longitude);
                            appDelegate.getNewField().setCoordinate(marker.getPosition());

                            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                        }

                        @Override
                        public void onMarkerDrag(Marker marker) {

                        }
                    });

                    //Event for when marker is clicked
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            marker.showInfoWindow();

                            // Returning true consumes the click, so the map's default handling,
                            // centring the camera on the marker, is skipped and only the info
                            // window is shown.
                            return true;

                        }

                    });

                }

            });

            //Setup custom map to avoid conflicts with the list view scrolling
            mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_item);

            // While the map is touched the list is told not to intercept the touch stream, so
            // dragging the map pans it instead of scrolling the list.
            mapFragment.setListener(new CustomMapFragment.OnTouchListener() {

                @Override
                public void onTouch() {

                    listView.requestDisallowInterceptTouchEvent(true);

                }

            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * Wires one stepper row: single taps move area by one step within the limits, long presses
     * start the repeating runnable, and touch release stops it.
     */
    public void setupStepper(final TableDataStepper tableDataSt,  final View v){

        final TextView mainText = (TextView) v.findViewById(R.id.main_label);
        Button minus = (Button) v.findViewById(R.id.minus_button);
        Button plus = (Button) v.findViewById(R.id.plus_button);

        DecimalFormat df = new DecimalFormat(tableDataSt.getDecimals());

        minus.setOnLongClickListener(
                new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the click listener does not
                        // fire on release and apply one more step after the repeat stops.
                        mAutoDecrement = true;
                        // The repeat starts from the item's stored value and stops at the minimum.
                        repeatUpdateHandler.post( new StepperMethods(
                                tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt) );
                        return true;
                    }
                }
        );

        minus.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Lifting or cancelling the touch clears the flag, and the next queued
                        // runnable then does nothing, which ends the repeat.
                        if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement ){
                            mAutoDecrement = false;
                        }
                        // Returning false lets the button go on to process the same touch as a
                        // click or long click.
                        return false;

                    }
                }
        );


        minus.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Steps down only while above the minimum, e.g. area 2 becomes 1, and a
                        // further tap at 1 leaves it at 1.
                        if(area > tableDataSt.getMinimumValue()) {

                            area = area - tableDataSt.getStepValue();

                            // Keeps the item's stored value equal to area, so a later long press
                            // starts from the value on screen.
                            tableDataSt.setValue(area);

                            if (appDelegate.getUsesMetricSystem()) {

                                mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));

                            } else{

                                mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));

                            }


                        }

                    }
                }
        );

        plus.setOnLongClickListener(
                new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        mAutoIncrement = true;
                        // The repeat starts from the item's stored value and stops at the maximum
                        // of 500.
                        repeatUpdateHandler.post( new StepperMethods(
                                tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt) );
                        return true;
                    }
                }
        );

        plus.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement ){
                            mAutoIncrement = false;
                        }
                        return false;

                    }
                }
        );

        plus.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Steps up only while below the maximum, e.g. area 499 becomes 500, and a
                        // further tap at 500 leaves it at 500.
                        if(area < tableDataSt.getMaximumValue()) {

                            area = area + tableDataSt.getStepValue();

                            tableDataSt.setValue(area);

                            if (appDelegate.getUsesMetricSystem()) {

                                mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));

                            } else{

                                mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));

                            }


                        }

                    }
                }
        );

        // Shows the current area as soon as the row is built, before any button is pressed.
        if (appDelegate.getUsesMetricSystem()) {

            mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));

        } else{

            mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));

        }

    }

    /**
     * One step of a held stepper button: each run moves one step toward valueLimit, then posts a
     * new instance carrying the updated value after 50 ms, so holding plus from 25 for about one
     * second reaches roughly 45.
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

            this.df = new DecimalFormat(item.getDecimals());
        }

        @Override
        public void run() {
            // When neither flag is set the run posts nothing, which is how releasing the button
            // ends the chain.
            if( mAutoIncrement ){

                if(value < valueLimit) {

                    value = value + item.getStepValue();

                    item.setValue(value);
                    // Copies the value into area so the tap handlers and setData continue from
                    // where the repeat stopped.
                    area = value;

                    if (appDelegate.getUsesMetricSystem()) {

                        title.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));

                    } else {

                        title.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));

                    }

                }

                // Reposts even when the limit is reached, so the value stays at the limit while
                // the button is held and the chain ends only on release.
                repeatUpdateHandler.postDelayed(new StepperMethods(value, valueLimit, title, item), 50);

            } else if( mAutoDecrement ){

                if(value > valueLimit) {

                    value = value - item.getStepValue();

                    item.setValue(value);
                    area = value;

                    if (appDelegate.getUsesMetricSystem()) {

                        title.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));

                    } else {

                        title.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));

                    }

                }

                repeatUpdateHandler.postDelayed(new StepperMethods(value, valueLimit, title, item), 50);

            }
        }
    }


    //SET DATA FUNCTION
    public void setData(){

        // Validates the new field as the name watcher and marker drag left it; only a valid field
        // gets area, station and soil and opens the season screen, otherwise the validation
        // message is shown.
        ValidationReturn validationReturn = validationMethods.validateField(appDelegate.getNewField());

        if(validationReturn.getValid()){

            appDelegate.getNewField().setArea(area);
            appDelegate.getNewField().setStation(stationSelected);
            appDelegate.getNewField().setSoilType(soilSelected);

            // Marks that a field is being added, a flag that the home button clears when leaving
            // without saving.
            appDelegate.setAddingNewField(true);

            Intent intent = new Intent(mContext, AddFieldSeasonViewController .class);
            // Starts the season screen while this screen stays open underneath.
            mContext.startActivity(intent);

        } else{

            MessageMethods.showMessage(mContext, validationReturn.getMessage());

        }

    }


    //CHANGE TITLE FUNCTION
    public void changeTitle (String title){

        // Needs the support action bar from the AppCompat theme, as configureView does.
        getSupportActionBar().setTitle(title);
    }


    //CHANGE SUBTITLE FUNCTION
    public void changeSubtitle (String subtitle){

        getSupportActionBar().setSubtitle(subtitle);
    }

    //CHANGE TOPBAR TEXT FUNCTION
    public void changeTopBarText (String subtitle){

        topBarText.setText(subtitle);
    }

    //CREATE OPTIONS MENU FUNCTION
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_field, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, whether or not its id is handled below.
        int id = item.getItemId();

        if (id == R.id.action_save) {

            // Saving keeps this screen open; only the started season screen follows a valid field.
            setData();

        }

        if (id == R.id.action_delete) {

            // Reaches the main screen through its static instance to remove the pending new-field
            // marker before closing.
            MainViewController.getActivityInstance().removeNewFieldMarket();

            finish();

        }

        if (id == android.R.id.home) {

            //Do not save changes, close view

            appDelegate.setAddingNewField(false);

            finish();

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

    public static AddFieldViewController getActivityInstance() {
        // Returns the screen last recorded by configureView or setActivityInstance, or null if
        // neither has run.
        return activityInstance;
    }

    public static void setActivityInstance(AddFieldViewController activityInstance) {
        AddFieldViewController.activityInstance = activityInstance;
    }

}
