/*
 * Main map screen. On creation it opens the login screen on top of itself, restores the map type
 * and the last camera position from default shared preferences, and asks for the Google map
 * asynchronously. getData shows a progress dialog and starts the weather, soil type and irrigation
 * management requests, whose results come back through the public callbacks such as weatherLoaded,
 * weatherFailed and fieldsLoaded. Stations, farm fields and a draggable new-field marker are drawn
 * with tags 1, 2 and 0. Two maps from marker id to model object let info-window taps open the
 * matching screen. The camera position is saved in onStop.
 */
package com.calbelio.agroclimatepro.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetFields;
import com.calbelio.agroclimatepro.get.GetIrrigationManagements;
import com.calbelio.agroclimatepro.get.GetSoilTypes;
import com.calbelio.agroclimatepro.get.GetWeather;
import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.Weather;
import com.calbelio.agroclimatepro.set.SetToken;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.SavePreferencesMethods;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

@SuppressWarnings("ResourceType")
public class MainViewController extends AppCompatActivity {

    /**
     * Set to the latest created instance in configureView and exposed through getActivityInstance;
     * it is never cleared here.
     */
    private static MainViewController activityInstance;
    DescriptionMethods descriptionMethods;
    TextView topBarText;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ProgressDialog pg;
    Context mContext;
    /**
     * Stays null until a map-ready callback assigns it, so most drawing paths check it or run from
     * that callback.
     */
    private GoogleMap map;
    DateMethods dateMethods = new DateMethods();
    /**
     * The one draggable marker for a field being created, tagged 0; addField removes the previous
     * one before adding a new one.
     */
    Marker newFieldMarker;
    private GoogleApiClient client;
    /**
     * Marker id to station, read when a tag-1 info window is tapped; setupMap rebuilds it on each
     * redraw.
     */
    final HashMap<String, Weather> weatherMarkers = new HashMap<String, Weather>();
    /**
     * Marker id to field, read when a tag-2 info window is tapped; addFieldsToMap rebuilds it.
     */
    final HashMap<String, Field> fieldMarkers = new HashMap<String, Field>();
    /**
     * Null until onCreateOptionsMenu runs, which is why the load callbacks check it before showing
     * items.
     */
    Menu mainMenu;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main);
        configureView();
    }

    public void configureView(){

        // Assigned first because every later step, including the map callback, uses it.
        mContext = this;
        // The login screen is started on every creation of this activity, and the map setup below
        // continues underneath it.
        Intent intent = new Intent(mContext, LoginViewController.class);
        mContext.startActivity(intent);

        topBarText = (TextView) findViewById(R.id.top_bar_text);
        changeTitle(mContext.getString(R.string.app_name_short));
        changeTopBarText(mContext.getString(R.string.loading));

        descriptionMethods = new DescriptionMethods(mContext);
        descriptionMethods.setUnits();

        activityInstance = this;

        final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The value 2 is what the map-type menu action stores for satellite. 1, or 0 when nothing
        // was saved, keeps the delegate's default.
        Integer mapStyle = app_preferences.getInt("map_type", 0);
        if(mapStyle == 2){
            appDelegate.setSatelliteMap(true);
        }

        try {

            MapsInitializer.initialize(mContext);

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;

                    // getFloat returns 0 when nothing is stored, so a zero latitude or longitude
                    // counts as no saved position. For example, on the first launch 0/0 leaves the
                    // delegate's default position and zoom in place.
                    Float latitude = app_preferences.getFloat("lat", 0);
                    Float longitude = app_preferences.getFloat("lon", 0);
                    Float zoom = app_preferences.getFloat("zoom", 0);

                    if (latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0) {
                        appDelegate.setDefaultMapPosition(new LatLng(latitude, longitude));
                        appDelegate.setDefaultZoomLevel(zoom);
                    }

                    // The camera uses whichever position the delegate now holds, either the
                    // restored one or its default.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(appDelegate.getDefaultMapPosition(), appDelegate.getDefaultZoomLevel()));
                    map.getUiSettings().setMapToolbarEnabled(true);
                    if(appDelegate.getSatelliteMap()){
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }else{
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    // The my-location layer is turned on only if the permission is already
                    // granted; no permission is requested here.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }
                }
            });

            // If this map callback has not fired yet, getData still sees map as null and registers
            // its own map-ready callback, which draws whatever has loaded.
            getData();

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called once weather data is available. It reveals the two menu items hidden in
     * onCreateOptionsMenu, starts the field load, dismisses the dialog shown by getData and draws
     * the stations; if the map is not ready yet, getData's map-ready callback draws them.
     */
    public void weatherLoaded(){
        if(mainMenu != null) {
            mainMenu.getItem(0).setVisible(true);
            mainMenu.getItem(1).setVisible(true);
        }

        getFields();

        // The top bar shows the delegate's last update time after a successful weather load.
        changeTopBarText(mContext.getString(R.string.latest_observation) + " " +appDelegate.getLastUpdate());
        // pg is created by getData, so this callback expects getData to have run before it.
        pg.dismiss();
        if(map != null) {
            setupMap();
        }

    }

    public void getFields(){
        // Does nothing without a current user. Fields are requested only when the user has a farm,
        // and the messaging token is then attached to the user and sent with SetToken.
        if(appDelegate.getCurrentUser() != null) {
            if(appDelegate.getCurrentUser().getFarm() != null) {
                GetFields gf = new GetFields();
                gf.get(mContext, appDelegate.getCurrentUser().getFarm());
            }

            // The Firebase instance token can be null before one has been generated, so it is
            // checked before use.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            if (refreshedToken != "" && refreshedToken != null){
                SetToken st = new SetToken();
                appDelegate.getCurrentUser().setDeviceToken(refreshedToken);
                st.set(appDelegate.getCurrentUser());
            }

        }
    }

    /**
     * Dismisses the dialog opened by getData and shows the connection error in the top bar.
     */
    public void weatherFailed(){
        pg.dismiss();
        changeTopBarText(mContext.getString(R.string.connection_error));
    }

    /**
     * Adds field markers on top of what is already drawn; it does not clear the map first. Before
     * the map is ready, getData's map-ready callback draws them.
     */
    public void fieldsLoaded(){
        if(mainMenu != null) {
            mainMenu.getItem(0).setVisible(true);
            mainMenu.getItem(1).setVisible(true);
        }
        if(map != null) {
            addFieldsToMap();
        }
    }

    public void fieldsFailed(){
    }

    /**
     * After a field season is set, the map is cleared and all data is loaded again.
     */
    public void fieldSeasonSet(){
        refreshData();
    }

    public void soilTypesLoaded(){

    }

    public void soilTypesFailed(){
    }

    /**
     * Clears every marker, including field markers and the new-field marker, then redraws only the
     * stations; field markers reappear only through addFieldsToMap.
     */
    public void setupMap(){

        cleanMap();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Marker m;

        weatherMarkers.clear();

        for(int i = 0; i < appDelegate.getWeather().size(); i++){
            Weather weather = appDelegate.getWeather().get(i);
            MarkerOptions markerOptions = null;

            // Stations whose data should be shown get their subtitle as snippet. Others get only a
            // title, so the custom info window collapses its second line for them.
            if(dateMethods.currentDataShouldBeDisplayed(weather.getDate())){
                markerOptions = new MarkerOptions().position(weather.getCoordinates()).title(weather.getName()).snippet(weather.getSubtitle()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                builder.include(markerOptions.getPosition());
            }else {
                markerOptions = new MarkerOptions().position(weather.getCoordinates()).title(weather.getName()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                builder.include(markerOptions.getPosition());
            }

            m = map.addMarker(markerOptions);
            m.setTag(1);
            // Keyed by the id of the marker just returned, which carries the tag.
            weatherMarkers.put(m.getId(), weather);

        }

        // The listener is replaced on each redraw and serves all markers. The tag picks the
        // target: 0 opens the add-field screen, 1 stores the station and opens its details, 2
        // stores the field and opens season selection.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                if(marker != null && marker.getTag() != null) {
                    Intent intentD, intentS;

                    if (marker.getTag().equals(0)) {

                        intentD = new Intent(mContext, AddFieldViewController.class);
                        mContext.startActivity(intentD);
                    }
                    if (marker.getTag().equals(1)) {
                        Weather w = weatherMarkers.get(marker.getId());
                        appDelegate.setStationSelected(w);
                        intentD = new Intent(mContext, StationDetailsViewController.class);
                        mContext.startActivity(intentD);
                    }
                    if (marker.getTag().equals(2)) {
                        Field f = fieldMarkers.get(marker.getId());
                        appDelegate.setFieldSelected(f);
                        intentS = new Intent(mContext, SelectFieldSeasonViewController.class);
                        mContext.startActivity(intentS);
                    }
                }
            }
        });

        // Returning null from getInfoWindow keeps the default window frame, and getInfoContents
        // supplies only its inner layout.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

                @SuppressLint("InflateParams")
                @Override
                public View getInfoContents(Marker marker) {

                    View v = getLayoutInflater().inflate(R.layout.map_info_window, null);
                    TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                    TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);

                    mainLabel.setText(marker.getTitle());
                    secondaryLabel.setText(marker.getSnippet());

                    // An empty or missing snippet hides the second label, so stations without
                    // current data show a single line.
                    if(secondaryLabel.getText().length() == 0){
                        secondaryLabel.setVisibility(View.GONE);
                    }

                    return v;
                }
        });

        // Only the new-field marker is draggable. Dropping it updates its coordinate snippet and
        // the delegate's new field, which addField must already have set, and then centers the
        // camera on it.
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                marker.setSnippet(descriptionMethods.setFieldMarkerSnippet(marker.getPosition().latitude, marker.getPosition().longitude));
                marker.showInfoWindow();
                appDelegate.getNewField().setLatitude(marker.getPosition().latitude);
                appDelegate.getNewField().setLongitude(marker.getPosition().longitude);
                appDelegate.getNewField().setCoordinate(marker.getPosition());
                map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });

        // Returning true consumes the click, so the map's default click behavior is skipped and
        // only the info window opens.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * Reads the current user's farm without null checks, so a user with a farm must be set before
     * this is called. It adds red markers tagged 2 and does not clear earlier markers from the
     * map.
     */
    public void addFieldsToMap(){

        fieldMarkers.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        MarkerOptions markerOptions;
        Marker m;

        for(int i = 0; i < appDelegate.getCurrentUser().getFarm().getFields().size(); i++){
            Field field = appDelegate.getCurrentUser().getFarm().getFields().get(i);

            markerOptions = new MarkerOptions().position(field.getCoordinate()).title(field.getName()).snippet(field.getSubtitle()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            builder.include(markerOptions.getPosition());

            m = map.addMarker(markerOptions);
            m.setTag(2);

            fieldMarkers.put(m.getId(), field);

        }

    }

    public void getData(){

        // The logout flag is set by the logout menu action. The next load resets it and removes
        // the previous user's markers.
        if(appDelegate.getLogout()){
            appDelegate.setLogout(false);
            cleanMap();
        }

        // The dialog is closed by weatherLoaded, weatherFailed or the catch below.
        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();

        // Without a map, it initializes Maps and requests the map before asking for weather; with
        // a map, only weather is requested.
        if(map == null) {
            try {

                MapsInitializer.initialize(mContext);

                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(appDelegate.getDefaultMapPosition(), appDelegate.getDefaultZoomLevel()));
                        map.getUiSettings().setMapToolbarEnabled(true);
                        if(appDelegate.getSatelliteMap()){
                            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        }else{
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        // Stations and fields loaded before the map was ready are drawn now.
                        setupMap();
                        if(appDelegate.getCurrentUser() != null && appDelegate.getCurrentUser().getFarm() != null) {
                            addFieldsToMap();
                        }
                    }
                });

                GetWeather gw = new GetWeather();
                gw.get(mContext);

            } catch (Exception e) {
                pg.dismiss();
                changeTopBarText(mContext.getString(R.string.connection_error));
                e.printStackTrace();
            }
        }else{
            GetWeather gw = new GetWeather();
            gw.get(mContext);
        }

        // Soil types and irrigation managements are requested on every load whatever the map
        // state, and their results arrive separately.
        GetSoilTypes st = new GetSoilTypes();
        st.get(mContext);

        GetIrrigationManagements irm = new GetIrrigationManagements();
        irm.get(mContext);

    }

    public void refreshData(){
        cleanMap();
        getData();
    }

    /**
     * Does nothing before the map is ready.
     */
    public void cleanMap(){
        if(map != null) {
            map.clear();
        }
    }

    /**
     * Places a new field with id "0" at the current camera center and stores it in the delegate,
     * which the drag listener and the add-field screen use. The map must already be ready.
     */
    public void addField(){

        Field newField = new Field();
        newField.setFieldId("0");
        newField.setLatitude(map.getCameraPosition().target.latitude);
        newField.setLongitude(map.getCameraPosition().target.longitude);
        newField.setCoordinate(map.getCameraPosition().target);
        appDelegate.setNewField(newField);

        // Keeps at most one new-field marker on the map.
        removeNewFieldMarket();
        newFieldMarker = map.addMarker(new MarkerOptions().position(newField.getCoordinate()).title(mContext.getString(R.string.new_field)).snippet(descriptionMethods.setFieldMarkerSnippet(newField.getLatitude(), newField.getLongitude())).draggable(true));
        newFieldMarker.setTag(0);
        newFieldMarker.showInfoWindow();

    }

    public void removeNewFieldMarket(){
        if(newFieldMarker != null){
            newFieldMarker.remove();
        }
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeTopBarText(String subtitle){ topBarText.setText(subtitle); }

    /**
     * Items 0 and 1 stay hidden until weather or fields load. Item 7 is the map-type toggle, and
     * its title names the type it switches to, so this code depends on the item order in
     * menu_main.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mainMenu = menu;
        mainMenu.getItem(0).setVisible(false);
        mainMenu.getItem(1).setVisible(false);
        if(appDelegate.getSatelliteMap()){
            mainMenu.getItem(7).setTitle(mContext.getString(R.string.map));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                break;
            case R.id.action_map_type:
                if(map != null){
                    // A title of "Map" means satellite is showing, so it switches to normal and
                    // stores 1. Otherwise it switches to hybrid and stores 2; configureView reads
                    // these values on the next creation.
                    if(mainMenu.getItem(7).getTitle().equals("Map")){
                        appDelegate.setSatelliteMap(false);
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mainMenu.getItem(7).setTitle(mContext.getString(R.string.satellite));
                        savePreferences.SavePreferencesInteger("map_type", 1, mContext);
                    }else{
                        appDelegate.setSatelliteMap(true);
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        mainMenu.getItem(7).setTitle(mContext.getString(R.string.map));
                        savePreferences.SavePreferencesInteger("map_type", 2, mContext);
                    }
                }
                break;
            case R.id.action_refresh:
                refreshData();
                break;
            case R.id.action_add_field:
                addField();
                break;
            case R.id.action_search:
                Intent intentSearch = new Intent(mContext, SearchViewController.class);
                mContext.startActivity(intentSearch);
                break;
            case R.id.action_forecast:
                Intent intentForecast = new Intent(mContext, ForecastViewController.class);
                mContext.startActivity(intentForecast);
                break;
            case R.id.action_notifications:
                Intent intentNotifications = new Intent(mContext, NotificationsViewController.class);
                mContext.startActivity(intentNotifications);
                break;
            case R.id.action_about:
                Intent intentAbout = new Intent(mContext, AboutViewController.class);
                mContext.startActivity(intentAbout);
                break;
            case R.id.action_logout:
                // The flag is checked by the next getData call, which clears the map.
                appDelegate.setLogout(true);
                Intent intentLogin = new Intent(mContext, LoginViewController.class);
                mContext.startActivity(intentLogin);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {

        // The camera target and zoom are stored as floats for configureView to restore; nothing is
        // saved if the map never became ready.
        if (map != null) {
            savePreferences.SavePreferencesFloat("lat", (float) map.getCameraPosition().target.latitude, mContext);
            savePreferences.SavePreferencesFloat("lon", (float) map.getCameraPosition().target.longitude, mContext);
            savePreferences.SavePreferencesFloat("zoom", map.getCameraPosition().zoom, mContext);
        }

        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public static MainViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(MainViewController activityInstance) {
        MainViewController.activityInstance = activityInstance;
    }

}
