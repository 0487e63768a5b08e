/*
 * Shows the latest readings of the station held as selected in the AppDelegate singleton, plus
 * today, month and year summaries when AppDelegate also holds observed data for it. onCreate sets
 * up the views and header from the selected station, then getData starts a GetObservedStation
 * request. The list itself is built by setupList, reached through observedLoaded or
 * observedFailed, which also hide the progress bar. setupList turns the data into Item rows tagged
 * with a layout type, and an anonymous ArrayAdapter inflates the matching layout for each row. A
 * static reference to the running instance, set in configureView, lets code outside the activity
 * reach it through getActivityInstance.
 */
package com.calbelio.agroclimatepro.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetObservedStation;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;

import java.util.ArrayList;

/**
 * Relies on AppDelegate already holding a selected station, because configureView and setupList
 * read it without a null check.
 */
public class StationDetailsViewController extends AppCompatActivity {

    /**
     * Shared singleton that supplies the selected station, the observed data, unit labels,
     * precision formats and date format, so the screen shows whatever it holds when the list is
     * built.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Created with the activity as context when the activity is constructed; configureView later
     * replaces it with a new instance built from mContext, and setupList formats through that
     * later instance.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    DateMethods dateMethods = new DateMethods();

    //views
    ListView listView;
    /**
     * Each Item pairs a payload (a TableData, or an empty string for spacers) with a resource id
     * naming its row type. The adapter reads this same list by position, so the order of appends
     * in setupList defines what each position shows.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Assigned in configureView. setupList and the adapter use it for strings and the layout
     * inflater, so both need configureView to have run first.
     */
    Context mContext;
    ProgressBar progress;
    TextView topBarText;
    /**
     * Static so other classes can reach the live activity. It holds the last instance that ran
     * configureView until setActivityInstance changes it.
     */
    private static StationDetailsViewController activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before configureView, because its findViewById lookups would find
        // nothing without it.
        setContentView(R.layout.view_station_details);

        // configureView must come before getData, since it assigns mContext, which getData passes
        // to the request.
        configureView();
        getData();
    }

    /**
     * Finds the views, shows the progress bar, enables the up arrow, and fills the action bar
     * title and top bar from the selected station. The top bar text is the latest_observation
     * string, a space, and the station's date formatted with a pattern picked from its date
     * interval.
     */
    public void configureView() {

        //get list
        listView = (ListView) findViewById(R.id.list);

        //get progress view
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until observedLoaded, observedFailed or the end of setupList hides it.
        progress.setVisibility(View.VISIBLE);

        //get top bar label
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        //set back button on action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set units
        descriptionMethods.setUnits();

        //get context
        mContext = this;

        //view elements
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        changeTitle(appDelegate.getStationSelected().getName());
        changeTopBarText(mContext.getString(R.string.latest_observation) + " " + dateMethods.dateToString(appDelegate.getStationSelected().getDate(), dateMethods.formatAccordingToInterval(appDelegate.getStationSelected().getDateInterval())));

        descriptionMethods = new DescriptionMethods(mContext);

        // Published after the views are looked up, so a caller reaching the activity through
        // getActivityInstance finds listView, progress and topBarText assigned.
        activityInstance = this;
    }

    /**
     * Hides the progress bar, drops rows from any earlier build, then rebuilds, so repeated loads
     * don't stack copies of the sections.
     */
    public void observedLoaded() {

        //hide progress bar
        progress.setVisibility(View.INVISIBLE);

        //rebuild list
        items.clear();
        setupList();
    }

    /**
     * Uses the same setupList path. Summary sections appear only if AppDelegate holds observed
     * data at that moment; otherwise the list carries just the latest-observation rows.
     */
    public void observedFailed() {

        //hide progress bar
        progress.setVisibility(View.INVISIBLE);

        //build list with latest observation only
        setupList();
    }

    /**
     * Appends rows to items in a fixed order, then sets a new adapter. Example: with observed data
     * holding both today and month summaries, the list is 1 blank, 1 section and 6 parameters,
     * then three blocks of 1 blank, 1 section and 5 parameters, then a trailing blank, 30 rows in
     * all. Without observed data it is 9 rows.
     */
    public void setupList() {

        //sections for content
        TableData section = new TableData();
        section.setTitle(mContext.getString(R.string.latest_observation_data));
        // The header date uses the same interval-dependent pattern as the top bar, so both show
        // the timestamp the same way.
        section.setSubtitle(dateMethods.dateToString(appDelegate.getStationSelected().getDate(), dateMethods.formatAccordingToInterval(appDelegate.getStationSelected().getDateInterval())));
        section.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.cloudy));

        //1st item of list
        TableData obsMeanT = new TableData();
        obsMeanT.setTitle(mContext.getString(R.string.air_temperature));
        // Each parameter row passes the raw value and a precision format from AppDelegate to
        // setDescriptionDouble for its subtitle. The unit goes in the separate suffix, which the
        // adapter joins to the subtitle.
        obsMeanT.setSubtitle((descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getMeanTemperature(), appDelegate.getPrecisionFormatTemp())));
        obsMeanT.setSuffix(appDelegate.getTemperatureUnit());
        obsMeanT.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer));

        //2nd item of list
        TableData obsDewT = new TableData();
        obsDewT.setTitle(mContext.getString(R.string.dew_point_temperature));
        obsDewT.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getDewPointTemperature(), appDelegate.getPrecisionFormatTemp()));
        obsDewT.setSuffix(appDelegate.getTemperatureUnit());
        obsDewT.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer));

        //3rd item of list
        TableData obsHum = new TableData();
        obsHum.setTitle(mContext.getString(R.string.humidity));
        // Humidity and wind direction use getPrecisionFormatZero and take their suffix from string
        // resources. Temperature, speed and rain take their units from AppDelegate.
        obsHum.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getHumidity(), appDelegate.getPrecisionFormatZero()));
        obsHum.setSuffix(mContext.getString(R.string.per));
        obsHum.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.cloud));

        //4th item of list
        TableData obsWindS = new TableData();
        obsWindS.setTitle(mContext.getString(R.string.wind_speed));
        obsWindS.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getWindSpeed(), appDelegate.getPrecisionFormatOne()));
        obsWindS.setSuffix(appDelegate.getSpeedUnit());
        obsWindS.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.wind));

        //5th item of list
        TableData obsWindD = new TableData();
        obsWindD.setTitle(mContext.getString(R.string.wind_direction));
        obsWindD.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getWindDirection(), appDelegate.getPrecisionFormatZero()));
        obsWindD.setSuffix(mContext.getString(R.string.degree));
        obsWindD.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.winddirectionr));

        //6th item in list
        TableData obsPrec = new TableData();
        obsPrec.setTitle(mContext.getString(R.string.precipitation));
        obsPrec.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getStationSelected().getPrecipitation(), appDelegate.getPrecisionFormatRain()));
        obsPrec.setSuffix(appDelegate.getRainUnit());
        obsPrec.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain));

        //add to list
        items.add(new Item("", R.integer.list_item_blank));
        // With the blank at position 0 and this header at 1, the six parameter rows take positions
        // 2 to 7. The adapter's wind-direction check depends on that.
        items.add(new Item(section, R.integer.list_item_section_detail));
        items.add(new Item(obsMeanT, R.integer.list_item_parameters));
        items.add(new Item(obsDewT, R.integer.list_item_parameters));
        items.add(new Item(obsHum, R.integer.list_item_parameters));
        items.add(new Item(obsWindS, R.integer.list_item_parameters));
        items.add(new Item(obsWindD, R.integer.list_item_parameters));
        items.add(new Item(obsPrec, R.integer.list_item_parameters));

        //today
        //items are loaded only if data exists
        if(appDelegate.getObservedStation()!=null) {

            //if has today summary
            if (appDelegate.getObservedStation().getMaxTemperature() != null) {

                //sections for content
                TableData sectionToday = new TableData();
                sectionToday.setTitle(mContext.getString(R.string.today_summary));
                // Unlike the latest-observation header, this uses the app-wide date format from
                // AppDelegate rather than one picked from the interval, still applied to the
                // selected station's date.
                sectionToday.setSubtitle(dateMethods.dateToString(appDelegate.getStationSelected().getDate(), appDelegate.getDateFormat()));
                sectionToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.cloudy));

                //1st item of list
                TableData obsMaxTToday = new TableData();
                obsMaxTToday.setTitle(mContext.getString(R.string.max_temperature));
                obsMaxTToday.setSubtitle((descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMaxTemperature(), appDelegate.getPrecisionFormatTemp())));
                obsMaxTToday.setSuffix(appDelegate.getTemperatureUnit());
                obsMaxTToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_max));

                //2nd item of list
                TableData obsMinTToday = new TableData();
                obsMinTToday.setTitle(mContext.getString(R.string.min_temperature));
                obsMinTToday.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMinTemperature(), appDelegate.getPrecisionFormatTemp()));
                obsMinTToday.setSuffix(appDelegate.getTemperatureUnit());
                obsMinTToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_min));

                //3rd item of list
                TableData obsRainToday = new TableData();
                obsRainToday.setTitle(mContext.getString(R.string.precipitation));
                obsRainToday.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getPrecipitation(), appDelegate.getPrecisionFormatRain()));
                obsRainToday.setSuffix(appDelegate.getRainUnit());
                obsRainToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain));

                //4th item in list
                TableData obsMaxHToday = new TableData();
                obsMaxHToday.setTitle(mContext.getString(R.string.max_humidity));
                obsMaxHToday.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMaxHumidity(), appDelegate.getPrecisionFormatZero()));
                obsMaxHToday.setSuffix(mContext.getString(R.string.per));
                obsMaxHToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.cloud));

                //5th item of list
                TableData obsMinHToday = new TableData();
                obsMinHToday.setTitle(mContext.getString(R.string.min_humidity));
                obsMinHToday.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMinHumidity(), appDelegate.getPrecisionFormatZero()));
                obsMinHToday.setSuffix(mContext.getString(R.string.per));
                obsMinHToday.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.cloud));

                //add to list
                items.add(new Item("", R.integer.list_item_blank));
                items.add(new Item(sectionToday, R.integer.list_item_section_detail));
                items.add(new Item(obsMaxTToday, R.integer.list_item_parameters));
                items.add(new Item(obsMinTToday, R.integer.list_item_parameters));
                items.add(new Item(obsRainToday, R.integer.list_item_parameters));
                items.add(new Item(obsMaxHToday, R.integer.list_item_parameters));
                items.add(new Item(obsMinHToday, R.integer.list_item_parameters));
            }

            //if has current month summary
            if (appDelegate.getObservedStation().getStartDateMonth() != null) {
                //month
                //sections for content
                TableData sectionMonth = new TableData();
                sectionMonth.setTitle(mContext.getString(R.string.this_month));
                sectionMonth.setSubtitle(mContext.getString(R.string.data_from) + " " + dateMethods.dateToString(appDelegate.getObservedStation().getStartDateMonth(), appDelegate.getDateFormat()));
                // Month and year headers carry a null bitmap, so their image view shows no icon.
                sectionMonth.setImage(null);

                //1st item in list
                TableData obsMeanTMonth = new TableData();
                obsMeanTMonth.setTitle(mContext.getString(R.string.mean_air_temperature));
                obsMeanTMonth.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMeanTempMonth(), appDelegate.getPrecisionFormatTemp()));
                obsMeanTMonth.setSuffix(appDelegate.getTemperatureUnit());
                obsMeanTMonth.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer));

                //2nd item in list
                TableData obsRainMonth = new TableData();
                obsRainMonth.setTitle(mContext.getString(R.string.accumulated_rain));
                obsRainMonth.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getAccRainMonth(), appDelegate.getPrecisionFormatRain()));
                obsRainMonth.setSuffix(appDelegate.getRainUnit());
                obsRainMonth.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain));

                //3rd item of list
                TableData obsExtmaxTMonth = new TableData();
                // The title joins the tmax_bigger_than text, the threshold formatted with
                // getPrecisionFormatZero, and the temperature unit, separated by single spaces.
                // The count of days goes in the subtitle.
                obsExtmaxTMonth.setTitle(mContext.getString(R.string.tmax_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTmaxValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
                obsExtmaxTMonth.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTmaxCountMonth(), appDelegate.getPrecisionFormatZero()));
                // The same count feeds both the subtitle and setDescriptionDays.
                // setDescriptionDays receives it as an int with an empty second argument and
                // returns the suffix text.
                obsExtmaxTMonth.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtTmaxCountMonth().intValue(), ""));
                obsExtmaxTMonth.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_max));

                //4th item of list
                TableData obsExtminTMonth = new TableData();
                obsExtminTMonth.setTitle(mContext.getString(R.string.tmin_smaller_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTminValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
                obsExtminTMonth.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTminCountMonth(), appDelegate.getPrecisionFormatZero()));
                obsExtminTMonth.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtTminCountMonth().intValue(), ""));
                obsExtminTMonth.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_min));

                //5th item in list
                TableData obsExtRainMonth = new TableData();
                obsExtRainMonth.setTitle(mContext.getString(R.string.precip_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtRainValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getRainUnit());
                obsExtRainMonth.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtRainCountMonth(), appDelegate.getPrecisionFormatZero()));
                obsExtRainMonth.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtRainCountMonth().intValue(), ""));
                obsExtRainMonth.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.extreme));

                //add to list
                items.add(new Item("", R.integer.list_item_blank));
                items.add(new Item(sectionMonth, R.integer.list_item_section_detail));
                items.add(new Item(obsMeanTMonth, R.integer.list_item_parameters));
                items.add(new Item(obsRainMonth, R.integer.list_item_parameters));
                items.add(new Item(obsExtmaxTMonth, R.integer.list_item_parameters));
                items.add(new Item(obsExtminTMonth, R.integer.list_item_parameters));
                items.add(new Item(obsExtRainMonth, R.integer.list_item_parameters));
            }

            //sections for content
            TableData sectionYear = new TableData();
            sectionYear.setTitle(mContext.getString(R.string.this_year));
            sectionYear.setSubtitle(mContext.getString(R.string.data_from) + " " + dateMethods.dateToString(appDelegate.getObservedStation().getStartDateYear(), appDelegate.getDateFormat()));
            sectionYear.setImage(null);

            //1st item in list
            TableData obsMeanTYear = new TableData();
            obsMeanTYear.setTitle(mContext.getString(R.string.mean_air_temperature));
            obsMeanTYear.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getMeanTempYear(), appDelegate.getPrecisionFormatTemp()));
            obsMeanTYear.setSuffix(appDelegate.getTemperatureUnit());
            obsMeanTYear.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer));

            //2nd item in list
            TableData obsRainYear = new TableData();
            obsRainYear.setTitle(mContext.getString(R.string.accumulated_rain));
            obsRainYear.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getAccRainYear(), appDelegate.getPrecisionFormatRain()));
            obsRainYear.setSuffix(appDelegate.getRainUnit());
            obsRainYear.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain));

            //3rd item of list
            TableData obsExtmaxTYear = new TableData();
            // The thresholds are the same getters used by the month rows; only the counts switch
            // to the year values.
            obsExtmaxTYear.setTitle(mContext.getString(R.string.tmax_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTmaxValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
            obsExtmaxTYear.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTmaxCountYear(), appDelegate.getPrecisionFormatZero()));
            obsExtmaxTYear.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtTmaxCountYear().intValue(), ""));
            obsExtmaxTYear.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_max));

            //4th item of list
            TableData obsExtminTYear = new TableData();
            obsExtminTYear.setTitle(mContext.getString(R.string.tmin_smaller_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTminValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
            obsExtminTYear.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtTminCountYear(), appDelegate.getPrecisionFormatZero()));
            obsExtminTYear.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtTminCountYear().intValue(), ""));
            obsExtminTYear.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer_min));

            //5th item in list
            TableData obsExtRainYear = new TableData();
            obsExtRainYear.setTitle(mContext.getString(R.string.precip_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtRainValue(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getRainUnit());
            obsExtRainYear.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedStation().getExtRainCountYear(), appDelegate.getPrecisionFormatZero()));
            obsExtRainYear.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedStation().getExtRainCountYear().intValue(), ""));
            obsExtRainYear.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.extreme));

            //add to list
            items.add(new Item("", R.integer.list_item_blank));
            items.add(new Item(sectionYear, R.integer.list_item_section_detail));
            items.add(new Item(obsMeanTYear, R.integer.list_item_parameters));
            items.add(new Item(obsRainYear, R.integer.list_item_parameters));
            items.add(new Item(obsExtmaxTYear, R.integer.list_item_parameters));
            items.add(new Item(obsExtminTYear, R.integer.list_item_parameters));
            items.add(new Item(obsExtRainYear, R.integer.list_item_parameters));
        }

        //to avoid showing last item cut
        items.add(new Item("", R.integer.list_item_blank));

        // The layout and text id given here are never used for rows, since getView below inflates
        // its own layout for every position.
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(
                mContext, R.layout.list_item_section_detail, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new view is inflated on every call and convertView is not reused. As a result,
                // settings made on one row, such as the arrow rotation or the north label, never
                // carry over to another position.
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v;

                Item item = items.get(position);

                // The case labels compare the resource ids R.integer.* themselves, the same ids
                // stored in each Item, not the integer values those resources hold.
                switch (item.getType()) {
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;

                    case R.integer.list_item_section_detail:

                        v = vi.inflate(R.layout.list_item_section_detail, null);

                        // Section and parameter rows always carry a TableData, while blank rows
                        // carry an empty string. The cast is reached only for the first two types.
                        TableData tableDataS = (TableData) item.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelS = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView imageS = (ImageView) v.findViewById(R.id.image);

                        mainLabelS.setText(tableDataS.getTitle());
                        secondaryLabelS.setText(tableDataS.getSubtitle());
                        imageS.setImageBitmap(tableDataS.getImage());

                        break;

                    case R.integer.list_item_parameters:

                        v = vi.inflate(R.layout.list_item_parameter, null);

                        TableData tableDataP = (TableData) item.getItem();

                        TextView mainLabelP = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelP = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView imageP = (ImageView) v.findViewById(R.id.image);
                        TextView textNorth = (TextView) v.findViewById(R.id.third_label);

                        mainLabelP.setText(tableDataP.getTitle());
                        // Subtitle and suffix are joined by one space; for example "12" and a "%"
                        // suffix display as "12 %".
                        secondaryLabelP.setText(tableDataP.getSubtitle() + " " + tableDataP.getSuffix());
                        imageP.setImageBitmap(tableDataP.getImage());

                        //wind direction row: rotate the arrow and show the north label
                        if(position==6) {
                            // third_label keeps the visibility set in the parameter layout on
                            // every other row, because each row gets a freshly inflated view.
                            textNorth.setVisibility(View.VISIBLE);
                            // setRotation takes degrees clockwise, matching the degree suffix of
                            // the wind direction row. A station without a wind direction keeps the
                            // arrow unrotated.
                            if(appDelegate.getStationSelected().getWindDirection() != null) {
                                imageP.setRotation(appDelegate.getStationSelected().getWindDirection().floatValue());
                            }
                        }

                        break;

                    // Any unrecognised type renders as a blank spacer row.
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }
                return v;
            }
        };

        // Assign adapter to ListView
        listView.setAdapter(adapter);

        //stop progress
        progress.setVisibility(View.GONE);
    }

    /**
     * Requests the observed data of the selected station.
    */
    public void getData(){
        // Sends the current context and the selected station to a new GetObservedStation for each
        // request. mContext must already be set, so this runs after configureView.
        new GetObservedStation().get(mContext, appDelegate.getStationSelected());
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeTopBarText(String subtitle) {
        // topBarText is assigned in configureView, so this must not be called before it.
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items. The up arrow is still handled by
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //menu options callbacks
        switch (id) {
            // android.R.id.home is the up arrow enabled in configureView. Finishing closes this
            // screen and returns to the previous one in the back stack.
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so a selection is reported as handled even when no case
        // matched.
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
     * Returns the instance stored by configureView or by setActivityInstance, or null if neither
     * has stored one yet.
     */
    public static StationDetailsViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Replaces the static reference; passing null clears it, after which getActivityInstance
     * returns null.
     */
    public static void setActivityInstance(StationDetailsViewController activityInstance) {
        StationDetailsViewController.activityInstance = activityInstance;
    }
}
