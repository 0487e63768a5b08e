/*
 * Lets the user edit the field stored as selected in the shared AppDelegate, using one ListView
 * built from a flat list of typed Item rows. The rows are a map with a draggable marker for the
 * location, a name input, an area stepper, the first three station-list entries and every soil
 * type as tap-to-select options. The name and the marker position are written straight onto the
 * shared field as they change, while area, station and soil stay in this activity's fields until
 * Save. On Save, setData validates the field, copies those three values over and hands it to
 * EditField. Delete asks for confirmation and then hands the field to DeleteField.
 */
package com.calbelio.agroclimatepro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import com.calbelio.agroclimatepro.delete.DeleteField;
import com.calbelio.agroclimatepro.edit.EditField;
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

/**
 * The static instance set in configureView lets other classes reach the running editor. The repeat
 * handler and the two auto flags drive the long-press auto-repeat of the area stepper.
 */
public class EditFieldViewController extends AppCompatActivity {

    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Rows in display order. Both the adapter and the click listener index into this list by
     * position, so a row's index here is its position on screen.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    ListView listView;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It runs the chain
     * of StepperMethods ticks while a stepper button is held.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on plus and cleared when that finger lifts or the gesture is cancelled.
     * StepperMethods reads it on every tick to decide whether to keep going.
     */
    private boolean mAutoIncrement = false;
    /**
     * The same role as mAutoIncrement, for the minus button.
     */
    private boolean mAutoDecrement = false;
    /**
     * Working copy of the field area. Stepper taps and auto-repeat ticks change it, and only
     * setData writes it back to the field.
     */
    private Double area;
    /**
     * Working choices of station and soil. Tapping an option row replaces them, and getView shows
     * a row's check mark by comparing ids against them.
     */
    private Weather stationSelected;
    private SoilType soilSelected;

    /**
     * Notified after an option tap so that every row is rebuilt and the check marks move.
     */
    ArrayAdapter adapter;

    Context mContext;
    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    SizeMethods sizeMethods;
    LocationAndDistanceMethods distanceMethods;
    TextView topBarText;

    /**
     * The last editor created, set in configureView and read by other classes through
     * getActivityInstance.
     */
    private static EditFieldViewController activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_field);

        // The order matters: setupList uses the helpers created in configureView and the area and
        // selections copied by initializeData.
        configureView();
        initializeData();
        setupList();
    }

    public void configureView (){

        listView = (ListView) findViewById(R.id.list);

        // Must be set before the helpers below, which all take it.
        mContext = this;
        topBarText = (TextView) findViewById(R.id.top_bar_text);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        sizeMethods = new SizeMethods(mContext);
        distanceMethods = new LocationAndDistanceMethods();

        // Assumes the activity theme supplies a support action bar; if getSupportActionBar
        // returned null, this call would throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.edit_field));
        changeTopBarText(mContext.getString(R.string.edit_field_information));

        setActivityInstance(this);
    }

    /**
     * Copies the editable values out of the selected field so that leaving without saving drops
     * them. appDelegate.getFieldSelected() must not be null here.
     */
    public void initializeData (){
        area = appDelegate.getFieldSelected().getArea();
        stationSelected = appDelegate.getFieldSelected().getStation();
        soilSelected = appDelegate.getFieldSelected().getSoilType();
    }

    //After edit a field correctly, refresh the field screen title and finish activity
    public void fieldEdited() {
        // The field-season screen must have registered its instance, because it is refreshed
        // before this screen closes.
        SelectFieldSeasonViewController.getActivityInstance().changeTitleSubtitle();
        finish();
    }

    //If exists any failure, show message
    public void fieldEditFailed(){

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    //After delete a field correctly, close the field screen, refresh main data and finish activity
    public void fieldDeleted() {

        // Also closes the field-season screen, since the field it showed is gone, and asks the
        // main screen to reload. Both static instances must be set.
        SelectFieldSeasonViewController.getActivityInstance().finish();
        MainViewController.getActivityInstance().refreshData();
        finish();
    }

    //If exists any failure, show message
    public void fieldDeleteFailed(){

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    //Create adapter to configure the list. For any row in list create a new view with different types, but all the types was configure inside the same adapter
    public void setupList () {

        // Rows are added in this order: location header, map, name header, name input, area
        // header, area stepper, station header, three stations, soil header, one row per soil
        // type, then a trailing blank row. Each Item pairs its data with an R.integer type id that
        // getView switches on.
        TableData section1 = new TableData();
        section1.setTitle(mContext.getString(R.string.location_section));
        Item item = new Item(section1, R.integer.list_item_default_section);
        items.add(item);

        TableData map = new TableData();
        // Only the row type matters for the map row; getView returns the shared vMap whatever data
        // this row holds.
        map.setTitle(mContext.getString(R.string.location_section));
        Item itemMap = new Item(map, R.integer.list_item_map);
        items.add(itemMap);

        TableData section2 = new TableData();
        section2.setTitle(mContext.getString(R.string.name_section));
        Item item2 = new Item(section2, R.integer.list_item_default_section);
        items.add(item2);

        TableData name = new TableData();
        name.setTitle(mContext.getString(R.string.type_name));
        Item itemName = new Item(name, R.integer.list_item_input_text);
        items.add(itemName);

        TableData section3 = new TableData();
        section3.setTitle(mContext.getString(R.string.area_section));
        Item item3 = new Item(section3, R.integer.list_item_default_section);
        items.add(item3);

        TableDataStepper nArea = new TableDataStepper();
        // The suffix uses the area rounded to whole units in hectares or acres, depending on the
        // unit setting. For example, an area of 12.6 is passed as 13.
        if(appDelegate.getUsesMetricSystem()){
            nArea.setSuffix(descriptionMethods.setDescriptionHectares((int) Math.round(this.area), ""));
        } else {
            nArea.setSuffix(descriptionMethods.setDescriptionAcres((int) Math.round(this.area), ""));
        }
        nArea.setValue(this.area);
        // The pattern "#" makes a DecimalFormat built from it print whole numbers. The limits are
        // 1 to 500 in steps of 1.
        nArea.setDecimals("#");
        nArea.setMaximumValue(500.0);
        nArea.setMinimumValue(1.0);
        nArea.setStepValue(1.0);

        Item itemArea = new Item(nArea, R.integer.list_item_stepper);
        items.add(itemArea);

        TableData section5 = new TableData();
        section5.setTitle(mContext.getString(R.string.select_station_section));
        Item item5 = new Item(section5, R.integer.list_item_default_section);
        items.add(item5);

        // stationSelected is replaced by whatever getClosestStations returns for the current
        // station id and the selected field, before the station rows are read.
        stationSelected = distanceMethods.getClosestStations(stationSelected.getStationId(), appDelegate.getFieldSelected());

        TableData station;
        // Exactly three station rows are built from the first three station-list entries, so that
        // list must hold at least three entries or get(i) throws IndexOutOfBoundsException. Tag 0
        // marks a station row, and index points back into the list for the click handler and the
        // check mark.
        for (int i = 0; i < 3; i++) {
            StationList stationTemp = appDelegate.getStationList().get(i);
            station = new TableData();
            station.setTitle(stationTemp.getDescription());
            // The subtitle is the entry's distance, formatted with the delegate's precision
            // format, followed by a space and the distance unit.
            station.setSubtitle(descriptionMethods.setDescriptionDouble(stationTemp.getDistance(), appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getDistanceUnit());
            station.setHideTapEffect(false);
            station.setTag(0);
            station.setIndex(i);
            Item itemStation = new Item(station, R.integer.list_item_option);
            items.add(itemStation);
        }

        TableData section9 = new TableData();
        section9.setTitle(mContext.getString(R.string.soil_type_section));
        Item item9 = new Item(section9, R.integer.list_item_default_section);
        items.add(item9);

        TableData currentSoilType;
        // One option row per soil type, tagged 1. Both getView and the click handler treat any tag
        // other than 0 as a soil row.
        for (int i = 0; i < appDelegate.getSoilTypes().size(); i++) {
            SoilType soilType = appDelegate.getSoilTypes().get(i);
            currentSoilType = new TableData();
            currentSoilType.setTitle(soilType.getName());
            currentSoilType.setHideTapEffect(false);
            currentSoilType.setTag(1);
            currentSoilType.setIndex(i);
            Item itemSoilType = new Item(currentSoilType, R.integer.list_item_option);
            items.add(itemSoilType);
        }

        // The trailing blank row holds a String rather than TableData, so only its type may be
        // read.
        Item itemblank = new Item("", R.integer.list_item_blank);
        items.add(itemblank);

        // One anonymous ArrayAdapter serves every row type. getView inflates its own layout per
        // type and ignores convertView, so each call builds a fresh view, except for the map row.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_blank, R.id.main_label, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = null;

                //Check if map was inflate before, if not create a new view and setup map
                if (vMap == null) {

                    // This runs on the first getView call, whichever row that is. The map is
                    // therefore set up once, and setupMap then finds its fragment through the
                    // fragment manager by R.id.map_item.
                    vMap = vi.inflate(R.layout.list_item_map, null);
                    setupMap();
                }

                Item currentItem = items.get(position);

                switch (currentItem.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_input_text:
                        v = vi.inflate(R.layout.list_item_input_text, null);
                        final TableData tableDataIt = (TableData) currentItem.getItem();

                        final EditText mainTextIt = (EditText) v.findViewById(R.id.main_text);
                        mainTextIt.setHint(tableDataIt.getTitle());
                        v.setClickable(tableDataIt.getHideTapEffect());
                        // Capitalizes each word as the name is typed.
                        mainTextIt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                        //If name has data, then write it
                        if(appDelegate.getFieldSelected().getName() != null && !appDelegate.getFieldSelected().getName().isEmpty()){
                            mainTextIt.setText(appDelegate.getFieldSelected().getName());
                        }

                        //Change the text name with new input data
                        mainTextIt.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable edt) {

                                // Each change is written straight to the shared field.
                                // validateField in setData then sees the latest name, and a row
                                // rebuilt after notifyDataSetChanged shows the typed text.
                                appDelegate.getFieldSelected().setName(mainTextIt.getText().toString());
                            }
                        });
                        break;

                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        final TableData tableDataS = (TableData) currentItem.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        mainLabelS.setText(tableDataS.getTitle());
                        v.setClickable(tableDataS.getHideTapEffect());
                        break;

                    case R.integer.list_item_map:
                        final TableData tableData = (TableData) currentItem.getItem();
                        // The same cached view is returned on each call, so the map keeps its
                        // camera and marker while the list redraws.
                        v = vMap;
                        break;

                    case R.integer.list_item_option:
                        v = vi.inflate(R.layout.list_item_option, null);
                        final TableData tableDataO = (TableData) currentItem.getItem();

                        TextView mainLabelO = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelO = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView checkImage = (ImageView) v.findViewById(R.id.disclosure_indicator);

                        // The check mark starts hidden and is shown below only on the row that
                        // matches the current choice.
                        checkImage.setVisibility(View.GONE);

                        mainLabelO.setText(tableDataO.getTitle());
                        secondaryLabelO.setText(tableDataO.getSubtitle());

                        v.setClickable(tableDataO.getHideTapEffect());

                        switch (tableDataO.getTag()) {
                            case 0:
                                //Station
                                if (stationSelected.getStationId().equals(appDelegate.getStationList().get(tableDataO.getIndex()).getStationId())) {
                                        checkImage.setVisibility(View.VISIBLE);
                                }
                            break;

                            default:
                                //Soil type
                                if (soilSelected.getSoilId().equals(appDelegate.getSoilTypes().get(tableDataO.getIndex()).getSoilId())) {
                                        checkImage.setVisibility(View.VISIBLE);
                                }
                            break;
                        }

                        break;

                    case R.integer.list_item_stepper:
                        v = vi.inflate(R.layout.list_item_stepper, null);
                        final TableDataStepper tableDataSt = (TableDataStepper) currentItem.getItem();

                        // setupStepper wires the buttons and label of this freshly inflated
                        // stepper row.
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

        //Setup actions when press each item in list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Item selectedItem = items.get(position);

                // Only option rows react: headers, the input, the stepper and the map ignore taps
                // here. Tag 0 takes the station from the list entry's getStation, any other tag
                // takes the soil type at that index, and then the rows are rebuilt so the check
                // mark follows.
                if (selectedItem.getType() == R.integer.list_item_option) {

                    TableData tableData = (TableData) selectedItem.getItem();

                    switch (tableData.getTag()) {
                        case 0://Station
                            stationSelected = appDelegate.getStationList().get(tableData.getIndex()).getStation();
                            break;

                        default://Soil type
                            soilSelected = appDelegate.getSoilTypes().get(tableData.getIndex());
                            break;
                    }

                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Set only once onMapReady runs, so it is null until then.
     */
    private GoogleMap map;
    CustomMapFragment mSupportMapFragment;
    /**
     * The cached map row, inflated by the first getView call.
     */
    View vMap;

    //Configure map, create a marker, center map and create listener to markers and map
    public void setupMap (){

        try {
            // Initializes the Maps library before map helpers such as CameraUpdateFactory are
            // used.
            MapsInitializer.initialize(mContext);

            ((CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_item)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Runs asynchronously once the map is ready; everything below configures that
                    // one map.
                    map = googleMap;

                    //Disable map options
                    map.getUiSettings().setMapToolbarEnabled(false);

                    //Set if map use satellite or default option
                    if(appDelegate.getSatelliteMap()) {
                        // The hybrid type shows satellite imagery with labels when the satellite
                        // setting is on.
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                    //Validates user permission to access location hardware
                    if (ContextCompat.checkSelfPermission(mContext,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The my-location layer is enabled only when fine location permission has
                        // already been granted; this screen does not request it.
                        map.setMyLocationEnabled(true);
                    }

                    //Configure custom InfoWindowAdapter to map markers
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default info window frame and fills it with
                            // the view from getInfoContents.
                            return null;
                        }

                        @SuppressLint("InflateParams")
                        @Override
                        public View getInfoContents(Marker marker) {

                            View v = getLayoutInflater().inflate(R.layout.map_info_window, null);

                            TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                            TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);
                            ImageView imageView = (ImageView) v.findViewById(R.id.disclosure_indicator);

                            imageView.setVisibility(View.GONE);

                            mainLabel.setText(marker.getTitle());
                            secondaryLabel.setText(marker.getSnippet());

                            // Hides the second line when the marker has no snippet, so no empty
                            // line is left.
                            if(secondaryLabel.getText().toString().isEmpty()){
                                secondaryLabel.setVisibility(View.GONE);
                            }

                            return v;
                        }
                    });

                    // The marker starts at the field's stored coordinate, with the field name as
                    // title and a snippet built from its latitude and longitude. It is draggable
                    // so the user can move the field.
                    Marker newFieldMarker = map.addMarker(new MarkerOptions()
                            .position(appDelegate.getFieldSelected().getCoordinate())
                            .title(appDelegate.getFieldSelected().getName())
                            .snippet(descriptionMethods.setFieldMarkerSnippet(appDelegate.getFieldSelected().getLatitude(), appDelegate.getFieldSelected().getLongitude()))
                            .draggable(true));
                    newFieldMarker.setTag(0);

                    // Shows the info window at once instead of waiting for a tap.
                    newFieldMarker.showInfoWindow();

                    //Configure padding and zoom options to map
                    map.setPadding(0, sizeMethods.convertDipToPixels(80f), 0, 0);
                    // Top padding of 80 dp, converted to pixels, shifts the usable map area down.
                    // The camera then centers on the marker at zoom 10.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(newFieldMarker.getPosition(), 10));

                    //Set marker listeners
                    map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                        @Override
                        public void onMarkerDrag(Marker marker) {
                        }

                        @Override
                        public void onMarkerDragEnd(Marker marker) {

                            // After a drag, the snippet is rebuilt from the new position and shown
                            // again.
                            marker.setSnippet(descriptionMethods.setFieldMarkerSnippet(marker.getPosition().latitude, marker.getPosition().longitude));
                            marker.showInfoWindow();
                            // Latitude, longitude and coordinate are all set from the same
                            // position so they agree. The change applies to the shared field
                            // immediately and is not held back until Save.
                            appDelegate.getFieldSelected().setLatitude(marker.getPosition().latitude);
                            appDelegate.getFieldSelected().setLongitude(marker.getPosition().longitude);
                            appDelegate.getFieldSelected().setCoordinate(marker.getPosition());
                            map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                        }

                        @Override
                        public void onMarkerDragStart(Marker marker) {
                        }
                    });

                    //Set event in map to show the InfoWindow
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            marker.showInfoWindow();
                            // Returning true suppresses the map's default marker-click handling,
                            // so the tap only shows the info window.
                            return true;
                        }
                    });
                }
            });

            ((CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_item)).setListener(new CustomMapFragment.OnTouchListener() {

                @Override
                public void onTouch() {
                    // Stops the ListView from intercepting the rest of this gesture, so dragging
                    // inside the map pans it instead of scrolling the list.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
            });

        } catch (Exception e) {
            // Any failure is only logged, and the map stays unconfigured.
            e.printStackTrace();
        }
    }

    //Create a stepper handler, with the buttons functions and configuration
    public void setupStepper(final TableDataStepper tableDataSt, View v){

        // A tap moves the area by one step within the limits. A long press starts a StepperMethods
        // chain that repeats every 50 ms until the touch ends.
        final TextView mainText = (TextView) v.findViewById(R.id.main_label);
        Button minus = (Button) v.findViewById(R.id.minus_button);
        Button plus = (Button) v.findViewById(R.id.plus_button);

        final DecimalFormat df = new DecimalFormat(tableDataSt.getDecimals());

        minus.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                // The chain starts from the row's stored value, which every tap and tick keeps
                // equal to area, and works down toward the minimum.
                repeatUpdateHandler.post(new StepperMethods(tableDataSt.getValue(), tableDataSt.getMinimumValue(), mainText, tableDataSt));

                // Returning true consumes the long press, so the click listener does not also
                // run when the finger lifts.
                return true;
            }
        });

        minus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger or a cancelled gesture clears the flag, and that is the only
                // thing that ends the repeat chain. Returning false lets the button still deliver
                // its click and long-click events.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, an area of 5 with step 1 becomes 4 and the label shows 4. At an
                // area of 1 the tap does nothing.
                if(area > tableDataSt.getMinimumValue()) {
                    area -= tableDataSt.getStepValue();
                    tableDataSt.setValue(area);

                    if(appDelegate.getUsesMetricSystem()){
                        mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area) , ""));
                    } else {
                        mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area) , ""));
                    }
                }
            }
        });

        plus.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                // The chain starts from the stored value and works up toward the maximum of 500.
                repeatUpdateHandler.post(new StepperMethods(tableDataSt.getValue(), tableDataSt.getMaximumValue(), mainText, tableDataSt));

                return true;
            }
        });

        plus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the increment flag on release or cancel, ending the chain for the plus
                // button.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Below 500 one step is added, for example 499 becomes 500. At 500 the tap does
                // nothing.
                if(area < tableDataSt.getMaximumValue()) {
                    area += tableDataSt.getStepValue();
                    tableDataSt.setValue(area);

                    if(appDelegate.getUsesMetricSystem()){
                        mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area) , ""));
                    } else {
                        mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area) , ""));
                    }
                }
            }
        });

        // Sets the initial label from the working area, using the same rounding as the taps.
        if(appDelegate.getUsesMetricSystem()){
            mainText.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area) , ""));
        } else {
            mainText.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area) , ""));
        }
    }

    //Configure auto-repeat button inside stepper cell
    class StepperMethods implements Runnable {

        /**
         * Each tick is a new StepperMethods instance carrying the value reached so far, the limit,
         * the label and the row data.
         */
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

        @Override
        public void run() {

            // Checked on every tick: once a touch listener clears the flag, run posts nothing more
            // and the chain ends.
            if (mAutoIncrement) {

                //it validates if value is less than maximun limit
                if(value < valueLimit){

                    // Going up from 498 with step 1, the ticks show 499 and then 500. After that
                    // value equals the limit, so the ticks only re-post until the button is
                    // released.
                    value += item.getStepValue();
                    item.setValue(value);
                    // Keeps area in step, so later taps and setData use the value reached by
                    // auto-repeat.
                    area = value;

                    if(appDelegate.getUsesMetricSystem()){
                        title.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area) , ""));
                    } else {
                        title.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area) , ""));
                    }
                }
                // Reposts itself after 50 ms even at the limit, so only clearing the flag stops
                // the chain.
                repeatUpdateHandler.postDelayed(new StepperMethods(value, valueLimit, title, item), 50);

            } else if (mAutoDecrement) {

                //it validates if value is greater than minimun limit
                if(value > valueLimit){

                    // Going down from 3 with step 1, the ticks show 2 and then 1, after which the
                    // limit of 1 stops further changes.
                    value -= item.getStepValue();
                    item.setValue(value);
                    area = value;

                    if(appDelegate.getUsesMetricSystem()){
                        title.setText(descriptionMethods.setDescriptionHectares((int) Math.round(area) , ""));
                    } else {
                        title.setText(descriptionMethods.setDescriptionAcres((int) Math.round(area) , ""));
                    }
                }
                // Like the increment branch, it keeps reposting every 50 ms until the decrement
                // flag is cleared.
                repeatUpdateHandler.postDelayed(new StepperMethods(value, valueLimit, title, item), 50);
            }
        }
    }


    //Get data from field selected and save changes
    public void setData() {
        // Validates the shared field as it stands, with the name and location already written by
        // the input and the map. Area, station and soil are copied only after validation passes.
        ValidationReturn vr = validationMethods.validateField(appDelegate.getFieldSelected());

        if (vr.getValid()) {
            appDelegate.getFieldSelected().setArea(area);
            appDelegate.getFieldSelected().setStation(stationSelected);
            appDelegate.getFieldSelected().setSoilType(soilSelected);

            // The subtitle uses the same rounded area and unit as the stepper label.
            if(!appDelegate.getUsesMetricSystem()) {
                appDelegate.getFieldSelected().setSubtitle(descriptionMethods.setDescriptionAcres((int) Math.round(area), ""));
            } else {
                appDelegate.getFieldSelected().setSubtitle(descriptionMethods.setDescriptionHectares((int) Math.round(area), ""));
            }

            appDelegate.setAddingNewField(false);

            EditField editField = new EditField();
            // EditField receives the shared field object itself, with all the changes now applied
            // to it.
            editField.edit(mContext, appDelegate.getFieldSelected());

        } else {

            // On failure nothing is copied, so the working values stay in place for another try.
            MessageMethods.showMessage(mContext, vr.getMessage());
        }
    }

    //Delete data from field selected
    public void deleteField(){

        // Nothing is deleted until the positive button is pressed; cancel only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(mContext.getResources().getString(R.string.are_you_sure_delete_field));
        alert.setIcon(R.mipmap.ic_launcher);

        // set delete button in dialog to delete the selected field
        alert.setPositiveButton(mContext.getResources().getString(R.string.delete_field), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                DeleteField deleteField = new DeleteField();
                // Passes the shared selected field to DeleteField.
                deleteField.delete(mContext, appDelegate.getFieldSelected());
            }
        });

        alert.setNegativeButton(mContext.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.setTitle(mContext.getResources().getString(R.string.warning));
        alert.show();
    }

    //Change Activity title
    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    //Change Activity subtitle
    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    //Change top bar text information
    public void changeTopBarText(String subtitle){
        topBarText.setText(subtitle);
    }

    //Method to use menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_field, menu);
        return true;
    }

    //Method to use menu options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home arrow drops the working area, station and soil. Name
                // and location changes already made on the shared field remain.
                appDelegate.setAddingNewField(false);
                finish();
                break;
            case R.id.action_delete://Delete a field
                deleteField();
                break;
            case R.id.action_save://Save changes
                setData();
                break;
            default:
                break;
        }

        // Always returns true, so every menu selection is reported as handled.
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
     * Returns whatever configureView last stored, or null before any editor has been created.
     */
    public static EditFieldViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditFieldViewController activityInstance) {
        EditFieldViewController.activityInstance = activityInstance;
    }

}
