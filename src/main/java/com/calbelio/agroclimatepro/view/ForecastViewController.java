/*
 * Shows current conditions, an 18-hour hourly strip and a list of daily forecasts for either the
 * selected field or the selected station, in one ListView. The flow is a chain: onCreate calls
 * configureView, getData picks the coordinates and starts the current-weather fetch,
 * currentConditionsLoaded starts the hourly fetch, and hourlyForecastLoaded starts the daily
 * fetch. forecastLoaded then builds the rows in setupList from data held by the shared AppDelegate
 * singleton. Any *Failed callback only hides the spinner and ends the chain. The static
 * activityInstance exposes the activity that last ran configureView, and refreshData restarts the
 * whole chain.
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
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetCurrentWeatherNWS;
import com.calbelio.agroclimatepro.get.GetForecastNWS;
import com.calbelio.agroclimatepro.get.GetHourlyForecastNWS;
import com.calbelio.agroclimatepro.model.Forecast;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataForecast;
import com.calbelio.agroclimatepro.model.TableDataForecastSection;
import com.calbelio.agroclimatepro.model.TableDataHourlyForecast;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;

import java.util.ArrayList;

/**
 * Extends the support-library AppCompatActivity, so the title, the up button and changeSubtitle
 * all go through getSupportActionBar(), which is null when the theme supplies no action bar.
 */
public class ForecastViewController extends AppCompatActivity {

    //Setup
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Built during field initialisation with this activity as its argument, which happens before
     * onCreate and therefore before any view exists.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    /**
     * Used only to turn each daily Forecast date into text with the day format from appDelegate.
     */
    DateMethods dateMethods = new DateMethods();

    //UI
    Context mContext;
    /**
     * Made visible in configureView and refreshData while the fetch chain runs; hidden again by
     * forecastLoaded or by any of the three failure callbacks.
     */
    ProgressBar progress;
    HorizontalScrollView hscrollViewOne, hscrollViewTwo, hscrollViewThree;
    ListView listView;
    /**
     * Null until the first forecastLoaded, which is why refreshData checks it before calling
     * clear().
     */
    ArrayAdapter adapter;
    /**
     * Backing list handed to the ArrayAdapter, which keeps this same list instead of copying it,
     * so items.clear() and adapter.clear() both empty the same rows; getView also indexes this
     * list directly by position.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Shows the name of the selected field or station, set by getData through changeTopBarText.
     */
    TextView topBarText;

    Boolean scrollSetup = false;
    /**
     * Boxed and null until getData runs; kept in fields so the hourly and daily fetches started
     * from the callbacks use the same point as the current-weather fetch.
     */
    Double latitude, longitude;

    /**
     * Static reference to the activity that last ran configureView; it changes only there and in
     * setActivityInstance.
     */
    private static ForecastViewController activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before configureView, because every findViewById call there
        // needs the inflated view_forecast layout.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_forecast);

        // Runs the whole first load, so the first fetch starts as soon as the activity is created.
        configureView();
    }

    public void configureView(){
        // The list stays empty until forecastLoaded attaches an adapter, so only the spinner is
        // visible during the first load.
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner is shown before the first fetch starts; it is hidden only by the load or
        // failure callbacks.
        progress.setVisibility(View.VISIBLE);

        //Setup top bar
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        //ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mContext is assigned before changeTitle and getData, because both read resources or pass
        // the context through it; moving this line lower would make them use a null context.
        mContext = this;
        // Registered before the fetch starts, so getActivityInstance already returns this activity
        // while the first request is in flight.
        activityInstance = this;
        changeTitle(mContext.getResources().getString(R.string.forecast));

        // Must come after topBarText is found, because getData writes the selection name into it
        // straight away.
        getData();
    }

    /**
     * Appends every row to items and attaches a new adapter. It requires current weather, at least
     * 18 hourly entries (index 17 is the highest read) and a daily list in appDelegate. It does
     * not clear items itself, so callers must clear first; forecastLoaded does.
     */
    public void setupList(){
        //Current conditions section
        TableData sectionCurrentConditions = new TableData();
        // Header rows use the list_item_default_section type, which getView renders with the title
        // only.
        sectionCurrentConditions.setTitle(mContext.getString(R.string.section_current_conditions));
        items.add(new Item(sectionCurrentConditions, R.integer.list_item_default_section));

        //Current conditions
        TableData section = new TableData();
        // The current-conditions text becomes the title of a list_item_section row, which also has
        // an image view; no image is set for this row.
        section.setTitle(appDelegate.getCurrentWeather().getConditions());
        // hideTapEffect is passed to setClickable in getView. A clickable row view handles touches
        // itself, so the ListView shows no press highlight for it.
        section.setHideTapEffect(true);
        items.add(new Item(section, R.integer.list_item_section));

        TableData temperature = new TableData();
        temperature.setTitle(mContext.getString(R.string.temperature));
        // Formats with the zero-decimal format and adds a space and the unit; for example, with a
        // zero-decimal format, 21.6 and a unit of °C this would give "22 °C", depending on how
        // setDescriptionDouble rounds.
        temperature.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getTemperature(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
        // Each icon is decoded again from resources every time setupList runs, including after
        // each refresh.
        temperature.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.termometer));
        temperature.setHideTapEffect(true);
        items.add(new Item(temperature, R.integer.list_item_parameters));

        TableData humidity = new TableData();
        humidity.setTitle(mContext.getString(R.string.humidity));
        // Humidity uses the zero-decimal format followed by a space and the R.string.per text.
        humidity.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getHumidity(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        humidity.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.cloud));
        humidity.setHideTapEffect(true);
        items.add(new Item(humidity, R.integer.list_item_parameters));

        TableData windSpeed = new TableData();
        windSpeed.setTitle(mContext.getString(R.string.wind_speed));
        // Wind speed is the only current value shown with the one-decimal format, followed by the
        // speed unit from appDelegate.
        windSpeed.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getWindSpeed(), appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getSpeedUnit());
        windSpeed.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.wind));
        windSpeed.setHideTapEffect(true);
        items.add(new Item(windSpeed, R.integer.list_item_parameters));

        //Hourly forecast
        TableData sectionNextHours = new TableData();
        // The hourly section is one list row that holds a 3 × 19 grid of labels, so hour-by-hour
        // data goes into numbered fields rather than separate rows.
        sectionNextHours.setTitle(mContext.getString(R.string.section_next_hours));
        items.add(new Item(sectionNextHours, R.integer.list_item_default_section));

        // Layout of the 57 labels: label1, label20 and label39 are the row headers for time,
        // temperature and rain. For hourly index k from 0 to 17, the time goes in label k+2, the
        // temperature in label k+21 and the rain chance in label k+40.
        TableDataHourlyForecast hourlyForecast = new TableDataHourlyForecast();
        hourlyForecast.setLabel1(mContext.getResources().getString(R.string.time));
        // Hour 0 fills label2 and hour 17 fills label19. An hourly list shorter than 18 entries
        // fails on the first missing index instead of showing fewer columns.
        hourlyForecast.setLabel2(appDelegate.getHourlyForecast().get(0).getTime());
        hourlyForecast.setLabel3(appDelegate.getHourlyForecast().get(1).getTime());
        hourlyForecast.setLabel4(appDelegate.getHourlyForecast().get(2).getTime());
        hourlyForecast.setLabel5(appDelegate.getHourlyForecast().get(3).getTime());
        hourlyForecast.setLabel6(appDelegate.getHourlyForecast().get(4).getTime());
        hourlyForecast.setLabel7(appDelegate.getHourlyForecast().get(5).getTime());
        hourlyForecast.setLabel8(appDelegate.getHourlyForecast().get(6).getTime());
        hourlyForecast.setLabel9(appDelegate.getHourlyForecast().get(7).getTime());
        hourlyForecast.setLabel10(appDelegate.getHourlyForecast().get(8).getTime());
        hourlyForecast.setLabel11(appDelegate.getHourlyForecast().get(9).getTime());
        hourlyForecast.setLabel12(appDelegate.getHourlyForecast().get(10).getTime());
        hourlyForecast.setLabel13(appDelegate.getHourlyForecast().get(11).getTime());
        hourlyForecast.setLabel14(appDelegate.getHourlyForecast().get(12).getTime());
        hourlyForecast.setLabel15(appDelegate.getHourlyForecast().get(13).getTime());
        hourlyForecast.setLabel16(appDelegate.getHourlyForecast().get(14).getTime());
        hourlyForecast.setLabel17(appDelegate.getHourlyForecast().get(15).getTime());
        hourlyForecast.setLabel18(appDelegate.getHourlyForecast().get(16).getTime());
        hourlyForecast.setLabel19(appDelegate.getHourlyForecast().get(17).getTime());

        // The temperature header uses R.string.tempe. Hourly temperatures add the unit with no
        // space, unlike the current-conditions temperature row.
        hourlyForecast.setLabel20(mContext.getResources().getString(R.string.tempe));
        // Worked mapping: label21 holds hour 0, so label38 holds hour 17 (21 + 17); each value
        // uses the zero-decimal format with the temperature unit appended.
        hourlyForecast.setLabel21(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(0).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel22(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(1).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel23(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(2).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel24(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(3).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel25(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(4).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel26(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(5).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel27(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(6).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel28(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(7).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel29(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(8).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel30(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(9).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel31(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(10).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel32(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(11).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel33(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(12).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel34(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(13).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel35(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(14).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel36(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(15).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel37(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(16).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        hourlyForecast.setLabel38(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(17).getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());

        // The rain header goes in label39; the rain values fill label40 (hour 0) through label57
        // (hour 17), each with a space and the R.string.per text.
        hourlyForecast.setLabel39(mContext.getResources().getString(R.string.rain));
        // getRainProbability is formatted with the zero-decimal format, the same format used for
        // humidity.
        hourlyForecast.setLabel40(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(0).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel41(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(1).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel42(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(2).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel43(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(3).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel44(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(4).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel45(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(5).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel46(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(6).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel47(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(7).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel48(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(8).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel49(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(9).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel50(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(10).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel51(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(11).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel52(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(12).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel53(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(13).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel54(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(14).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel55(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(15).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel56(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(16).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));
        hourlyForecast.setLabel57(descriptionMethods.setDescriptionDouble(appDelegate.getHourlyForecast().get(17).getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getResources().getString(R.string.per));

        // The row type comes from the static TableDataHourlyForecast.type field. getView draws it
        // with the hourly layout only if that value equals R.integer.list_item_hourly_forecast;
        // otherwise it falls to the blank default.
        items.add(new Item(hourlyForecast, TableDataHourlyForecast.type));

        //Forecast
        TableData sectionNextDays = new TableData();
        sectionNextDays.setTitle(mContext.getString(R.string.section_next_days));
        items.add(new Item(sectionNextDays, R.integer.list_item_default_section));

        // Column header row for the daily table. Each *LabelS setter fills the matching *_label_s
        // view in getView, for example the temperature unit under the Tmax and Tmin headers, so
        // the daily rows can show bare numbers.
        TableDataForecastSection forecastSection = new TableDataForecastSection();
        forecastSection.setFirstLabel(mContext.getResources().getString(R.string.dayf));
        forecastSection.setSecondLabel(mContext.getResources().getString(R.string.tmax));
        forecastSection.setSecondLabelS(appDelegate.getTemperatureUnit());
        forecastSection.setThirdLabel(mContext.getResources().getString(R.string.tmin));
        forecastSection.setThirdLabelS(appDelegate.getTemperatureUnit());
        forecastSection.setFourthLabel(mContext.getResources().getString(R.string.humf));
        forecastSection.setFourthLabelS(mContext.getString(R.string.per));
        forecastSection.setFifthLabel(mContext.getResources().getString(R.string.prec));
        forecastSection.setFifthLabelS(mContext.getResources().getString(R.string.per));
        forecastSection.setSixthLabel(mContext.getResources().getString(R.string.wind));
        forecastSection.setSixthLabelS(appDelegate.getSpeedUnit());
        forecastSection.setHideTapEffect(true);
        items.add(new Item(forecastSection, TableDataForecastSection.type));

        // getForecast() is called again on every pass. An empty daily list produces only the
        // header rows, and each Forecast entry adds exactly one row in list order.
        for(int i = 0; i < appDelegate.getForecast().size(); i++){
            Forecast f = appDelegate.getForecast().get(i);

            TableDataForecast forecastData = new TableDataForecast();
            // The date is formatted with the day format from appDelegate, then its first letter is
            // capitalised for display.
            forecastData.setFirstLabel(descriptionMethods.capitalizeFirstLetter(dateMethods.dateToString(f.getDate(), appDelegate.getDateFormatDay())));
            // Maximum and minimum temperatures use getPrecisionFormatTemp, while humidity and rain
            // use the zero-decimal format and wind uses the one-decimal format, matching the
            // headers' units.
            forecastData.setSecondLabel(descriptionMethods.setDescriptionDouble(f.getTempMax(), appDelegate.getPrecisionFormatTemp()));
            forecastData.setThirdLabel(descriptionMethods.setDescriptionDouble(f.getTempMin(), appDelegate.getPrecisionFormatTemp()));
            forecastData.setFourthLabel(descriptionMethods.setDescriptionDouble(f.getHumidity(), appDelegate.getPrecisionFormatZero()));
            forecastData.setFifthLabel(descriptionMethods.setDescriptionDouble(f.getRainProbabilty(), appDelegate.getPrecisionFormatZero()));
            forecastData.setSixthLabel(descriptionMethods.setDescriptionDouble(f.getWindSpeed(), appDelegate.getPrecisionFormatOne()));
            forecastData.setHideTapEffect(true);
            items.add(new Item(forecastData, TableDataForecast.type));
        }

        // The last row uses the blank layout and carries an empty string instead of a TableData.
        // Worked count: 10 fixed rows plus one per day, so 7 days give 17 rows.
        items.add(new Item("", R.integer.list_item_blank));

        // The layout and text-view ids given to the super constructor are used only by
        // ArrayAdapter's own getView, which this override replaces, so they do not affect how rows
        // look.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;

                // A new row view is inflated on every call and convertView is never reused, so no
                // state from a previously shown row carries into the new one.
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Reads the shared items list rather than getItem(position); this works because
                // the adapter was built over that same list.
                Item i = items.get(position);
                // Case labels are R.integer resource ids used as type tags; an Item's type must be
                // one of them, or the row is drawn blank by the default branch.
                switch (i.getType()) {
                    case R.integer.list_item_section:
                        // Inflating with a null parent means the layout_* attributes on the row
                        // layout's root are not applied.
                        v = vi.inflate(R.layout.list_item_section, null);

                        TableData tableDataSection = (TableData) i.getItem();
                        TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                        ImageView image = (ImageView) v.findViewById(R.id.image);

                        mainLabel.setText(tableDataSection.getTitle());
                        image.setImageBitmap(tableDataSection.getImage());

                        // A clickable row consumes its own touches, so rows with hideTapEffect set
                        // show no ListView selection highlight.
                        v.setClickable(tableDataSection.getHideTapEffect());

                        break;

                    case R.integer.list_item_parameters://Data
                        v = vi.inflate(R.layout.list_item_parameter, null);

                        TableData tableData = (TableData) i.getItem();
                        TextView mainLabelP = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView imageP = (ImageView) v.findViewById(R.id.image);
                        TextView third = (TextView) v.findViewById(R.id.third_label);

                        mainLabelP.setText(tableData.getTitle());

                        // A null suffix shows the subtitle alone. A set suffix is appended after a
                        // space; setupList never sets one, because it puts units directly into the
                        // subtitle.
                        if(tableData.getSuffix() != null) {
                            secondaryLabel.setText(tableData.getSubtitle() + " " + tableData.getSuffix());
                        } else {
                            secondaryLabel.setText(tableData.getSubtitle());
                        }

                        imageP.setImageBitmap(tableData.getImage());

                        v.setClickable(tableData.getHideTapEffect());

                        break;

                    // Fills all 57 labels of the hourly grid from the matching getters: label1 to
                    // label19 with the times, label20 to label38 with the temperatures and label39
                    // to label57 with the rain chances.
                    case R.integer.list_item_hourly_forecast:
                        v = vi.inflate(R.layout.list_item_hourly_forecast, null);

                        TableDataHourlyForecast tableDataH = (TableDataHourlyForecast) i.getItem();
                        HorizontalScrollView scroll = (HorizontalScrollView) v.findViewById(R.id.scroll);
                        final TextView label1 = (TextView) v.findViewById(R.id.label1);
                        final TextView label2 = (TextView) v.findViewById(R.id.label2);
                        final TextView label3 = (TextView) v.findViewById(R.id.label3);
                        final TextView label4 = (TextView) v.findViewById(R.id.label4);
                        final TextView label5 = (TextView) v.findViewById(R.id.label5);
                        final TextView label6 = (TextView) v.findViewById(R.id.label6);
                        final TextView label7 = (TextView) v.findViewById(R.id.label7);
                        final TextView label8 = (TextView) v.findViewById(R.id.label8);
                        final TextView label9 = (TextView) v.findViewById(R.id.label9);
                        final TextView label10 = (TextView) v.findViewById(R.id.label10);
                        final TextView label11 = (TextView) v.findViewById(R.id.label11);
                        final TextView label12 = (TextView) v.findViewById(R.id.label12);
                        final TextView label13 = (TextView) v.findViewById(R.id.label13);
                        final TextView label14 = (TextView) v.findViewById(R.id.label14);
                        final TextView label15 = (TextView) v.findViewById(R.id.label15);
                        final TextView label16 = (TextView) v.findViewById(R.id.label16);
                        final TextView label17 = (TextView) v.findViewById(R.id.label17);
                        final TextView label18 = (TextView) v.findViewById(R.id.label18);
                        final TextView label19 = (TextView) v.findViewById(R.id.label19);

                        // Each view id labelN is paired with getter getLabelN of the same number,
                        // so the label numbering in setupList decides which cell shows each value.
                        label1.setText(tableDataH.getLabel1());
                        label2.setText(tableDataH.getLabel2());
                        label3.setText(tableDataH.getLabel3());
                        label4.setText(tableDataH.getLabel4());
                        label5.setText(tableDataH.getLabel5());
                        label6.setText(tableDataH.getLabel6());
                        label7.setText(tableDataH.getLabel7());
                        label8.setText(tableDataH.getLabel8());
                        label9.setText(tableDataH.getLabel9());
                        label10.setText(tableDataH.getLabel10());
                        label11.setText(tableDataH.getLabel11());
                        label12.setText(tableDataH.getLabel12());
                        label13.setText(tableDataH.getLabel13());
                        label14.setText(tableDataH.getLabel14());
                        label15.setText(tableDataH.getLabel15());
                        label16.setText(tableDataH.getLabel16());
                        label17.setText(tableDataH.getLabel17());
                        label18.setText(tableDataH.getLabel18());
                        label19.setText(tableDataH.getLabel19());

                        final TextView label20 = (TextView) v.findViewById(R.id.label20);
                        final TextView label21 = (TextView) v.findViewById(R.id.label21);
                        final TextView label22 = (TextView) v.findViewById(R.id.label22);
                        final TextView label23 = (TextView) v.findViewById(R.id.label23);
                        final TextView label24 = (TextView) v.findViewById(R.id.label24);
                        final TextView label25 = (TextView) v.findViewById(R.id.label25);
                        final TextView label26 = (TextView) v.findViewById(R.id.label26);
                        final TextView label27 = (TextView) v.findViewById(R.id.label27);
                        final TextView label28 = (TextView) v.findViewById(R.id.label28);
                        final TextView label29 = (TextView) v.findViewById(R.id.label29);
                        final TextView label30 = (TextView) v.findViewById(R.id.label30);
                        final TextView label31 = (TextView) v.findViewById(R.id.label31);
                        final TextView label32 = (TextView) v.findViewById(R.id.label32);
                        final TextView label33 = (TextView) v.findViewById(R.id.label33);
                        final TextView label34 = (TextView) v.findViewById(R.id.label34);
                        final TextView label35 = (TextView) v.findViewById(R.id.label35);
                        final TextView label36 = (TextView) v.findViewById(R.id.label36);
                        final TextView label37 = (TextView) v.findViewById(R.id.label37);
                        final TextView label38 = (TextView) v.findViewById(R.id.label38);

                        // The temperature row of the grid is filled the same way: label20 is the
                        // header and label21 to label38 cover hours 0 to 17.
                        label20.setText(tableDataH.getLabel20());
                        label21.setText(tableDataH.getLabel21());
                        label22.setText(tableDataH.getLabel22());
                        label23.setText(tableDataH.getLabel23());
                        label24.setText(tableDataH.getLabel24());
                        label25.setText(tableDataH.getLabel25());
                        label26.setText(tableDataH.getLabel26());
                        label27.setText(tableDataH.getLabel27());
                        label28.setText(tableDataH.getLabel28());
                        label29.setText(tableDataH.getLabel29());
                        label30.setText(tableDataH.getLabel30());
                        label31.setText(tableDataH.getLabel31());
                        label32.setText(tableDataH.getLabel32());
                        label33.setText(tableDataH.getLabel33());
                        label34.setText(tableDataH.getLabel34());
                        label35.setText(tableDataH.getLabel35());
                        label36.setText(tableDataH.getLabel36());
                        label37.setText(tableDataH.getLabel37());
                        label38.setText(tableDataH.getLabel38());

                        final TextView label39 = (TextView) v.findViewById(R.id.label39);
                        final TextView label40 = (TextView) v.findViewById(R.id.label40);
                        final TextView label41 = (TextView) v.findViewById(R.id.label41);
                        final TextView label42 = (TextView) v.findViewById(R.id.label42);
                        final TextView label43 = (TextView) v.findViewById(R.id.label43);
                        final TextView label44 = (TextView) v.findViewById(R.id.label44);
                        final TextView label45 = (TextView) v.findViewById(R.id.label45);
                        final TextView label46 = (TextView) v.findViewById(R.id.label46);
                        final TextView label47 = (TextView) v.findViewById(R.id.label47);
                        final TextView label48 = (TextView) v.findViewById(R.id.label48);
                        final TextView label49 = (TextView) v.findViewById(R.id.label49);
                        final TextView label50 = (TextView) v.findViewById(R.id.label50);
                        final TextView label51 = (TextView) v.findViewById(R.id.label51);
                        final TextView label52 = (TextView) v.findViewById(R.id.label52);
                        final TextView label53 = (TextView) v.findViewById(R.id.label53);
                        final TextView label54 = (TextView) v.findViewById(R.id.label54);
                        final TextView label55 = (TextView) v.findViewById(R.id.label55);
                        final TextView label56 = (TextView) v.findViewById(R.id.label56);
                        final TextView label57 = (TextView) v.findViewById(R.id.label57);

                        // The rain row of the grid: label39 is the header and label40 to label57
                        // cover hours 0 to 17.
                        label39.setText(tableDataH.getLabel39());
                        label40.setText(tableDataH.getLabel40());
                        label41.setText(tableDataH.getLabel41());
                        label42.setText(tableDataH.getLabel42());
                        label43.setText(tableDataH.getLabel43());
                        label44.setText(tableDataH.getLabel44());
                        label45.setText(tableDataH.getLabel45());
                        label46.setText(tableDataH.getLabel46());
                        label47.setText(tableDataH.getLabel47());
                        label48.setText(tableDataH.getLabel48());
                        label49.setText(tableDataH.getLabel49());
                        label50.setText(tableDataH.getLabel50());
                        label51.setText(tableDataH.getLabel51());
                        label52.setText(tableDataH.getLabel52());
                        label53.setText(tableDataH.getLabel53());
                        label54.setText(tableDataH.getLabel54());
                        label55.setText(tableDataH.getLabel55());
                        label56.setText(tableDataH.getLabel56());
                        label57.setText(tableDataH.getLabel57());

                        break;

                    // A daily data row; its six text cells line up with the six header columns set
                    // in the forecast section row.
                    case R.integer.list_item_forecast:
                        v = vi.inflate(R.layout.list_item_forecast, null);
                        TableDataForecast tableDataF = (TableDataForecast) i.getItem();
                        TextView firstLabel = (TextView) v.findViewById(R.id.first_label);
                        TextView secondLabel = (TextView) v.findViewById(R.id.second_label);
                        TextView thirdLabel = (TextView) v.findViewById(R.id.third_label);
                        TextView fourthLabel = (TextView) v.findViewById(R.id.fourth_label);
                        TextView fifthLabel = (TextView) v.findViewById(R.id.fifth_label);
                        TextView sixthLabel = (TextView) v.findViewById(R.id.sixth_label);

                        firstLabel.setText(tableDataF.getFirstLabel());
                        secondLabel.setText(tableDataF.getSecondLabel());
                        thirdLabel.setText(tableDataF.getThirdLabel());
                        fourthLabel.setText(tableDataF.getFourthLabel());
                        fifthLabel.setText(tableDataF.getFifthLabel());
                        sixthLabel.setText(tableDataF.getSixthLabel());

                        v.setClickable(tableDataF.getHideTapEffect());
                        break;

                    // Header row for the daily table; each *_label_s view shows the unit below its
                    // column title.
                    case R.integer.list_item_forecast_section:
                        v = vi.inflate(R.layout.list_item_forecast_section, null);
                        TableDataForecastSection tableDataFS = (TableDataForecastSection) i.getItem();
                        TextView firstLabelFS = (TextView) v.findViewById(R.id.first_label);
                        TextView secondLabelFS = (TextView) v.findViewById(R.id.second_label);
                        TextView secondLabelFSS = (TextView) v.findViewById(R.id.second_label_s);
                        TextView thirdLabelFS = (TextView) v.findViewById(R.id.third_label);
                        TextView thirdLabelFSS = (TextView) v.findViewById(R.id.third_label_s);
                        TextView fourthLabelFS = (TextView) v.findViewById(R.id.fourth_label);
                        TextView fourthLabelFSS = (TextView) v.findViewById(R.id.fourth_label_s);
                        TextView fifthLabelFS = (TextView) v.findViewById(R.id.fifth_label);
                        TextView fifthLabelFSS = (TextView) v.findViewById(R.id.fifth_label_s);
                        TextView sixthLabelFS = (TextView) v.findViewById(R.id.sixth_label);
                        TextView sixthLabelFSS = (TextView) v.findViewById(R.id.sixth_label_s);

                        firstLabelFS.setText(tableDataFS.getFirstLabel());
                        secondLabelFS.setText(tableDataFS.getSecondLabel());
                        secondLabelFSS.setText(tableDataFS.getSecondLabelS());
                        thirdLabelFS.setText(tableDataFS.getThirdLabel());
                        thirdLabelFSS.setText(tableDataFS.getThirdLabelS());
                        fourthLabelFS.setText(tableDataFS.getFourthLabel());
                        fourthLabelFSS.setText(tableDataFS.getFourthLabelS());
                        fifthLabelFS.setText(tableDataFS.getFifthLabel());
                        fifthLabelFSS.setText(tableDataFS.getFifthLabelS());
                        sixthLabelFS.setText(tableDataFS.getSixthLabel());
                        sixthLabelFSS.setText(tableDataFS.getSixthLabelS());

                        v.setClickable(tableDataFS.getHideTapEffect());
                        break;

                    // Plain header row; only the title is shown, and clickability follows
                    // hideTapEffect, which setupList leaves unset for these headers.
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);

                        TableData tableDataDefaultSection = (TableData) i.getItem();
                        TextView mainDefaultSectionLabel = (TextView) v.findViewById(R.id.main_label);

                        mainDefaultSectionLabel.setText(tableDataDefaultSection.getTitle());
                        v.setClickable(tableDataDefaultSection.getHideTapEffect());

                        break;

                    // The blank layout is used by the final padding row, and the default branch
                    // below uses it too, so an unknown type still yields a view instead of none.
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;

                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }

                // v is assigned in every branch, including default, so getView never returns null.
                return v;
            }
        };
        // Attaching a new adapter replaces any earlier one, so after a refresh the list shows only
        // the rows just built.
        listView.setAdapter(adapter);
    }

    /**
     * Picks coordinates and a display name from either the selected field or the selected station,
     * then starts the first of the three fetches. Later steps reuse latitude and longitude, so the
     * location is fixed for the whole chain.
     */
    public void getData(){
        // The boolean flag in appDelegate chooses the field selection over the station selection;
        // both branches set the same three things.
        if(appDelegate.getFieldForecast()){
            latitude = appDelegate.getFieldSelectedForecast().getLatitude();
            longitude = appDelegate.getFieldSelectedForecast().getLongitude();
            changeTopBarText(appDelegate.getFieldSelectedForecast().getName());
        } else {
            latitude = appDelegate.getStationSelectForecast().getLatitude();
            longitude = appDelegate.getStationSelectForecast().getLongitude();
            changeTopBarText(appDelegate.getStationSelectForecast().getName());
        }

        // Starts the current-weather request with this activity as context. The next fetch begins
        // only in currentConditionsLoaded, not here.
        GetCurrentWeatherNWS getCurrentWeatherNWS = new GetCurrentWeatherNWS();
        getCurrentWeatherNWS.get(mContext, latitude, longitude);
    }

    /**
     * Clears both the data and the adapter, hides the list and shows the spinner before fetching
     * again, so stale rows are never shown during the reload.
     */
    public void refreshData(){
        items.clear();
        listView.setVisibility(View.INVISIBLE);
        // The adapter is null if the first load never reached forecastLoaded, for example after a
        // failure.
        if (adapter != null){
            adapter.clear();
        }
        progress.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * Second step: starts the hourly fetch with the stored coordinates.
     */
    public void currentConditionsLoaded(){
        GetHourlyForecastNWS getHourlyForecastNWS = new GetHourlyForecastNWS();
        getHourlyForecastNWS.get(mContext, latitude, longitude);
    }

    /**
     * Ends the chain without building rows. After a refresh the list was hidden, so it stays
     * hidden until a later load succeeds.
     */
    public void currentConditionsFailed(){
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Third step: starts the daily forecast fetch with the same coordinates.
     */
    public void hourlyForecastLoaded(){
        GetForecastNWS getForecastNWS = new GetForecastNWS();
        getForecastNWS.get(mContext, latitude, longitude);
    }

    /**
     * Hides the spinner and stops the chain; the daily forecast is never requested.
     */
    public void hourlyForecastFailed(){
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Final step of the chain: hides the spinner, shows the list and rebuilds every row from
     * appDelegate.
     */
    public void forecastLoaded(){
        progress.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        // setupList appends to items, so a chain that was still running when refresh started
        // another one would otherwise add every row a second time.
        items.clear();
        // Runs after items has been cleared, so the list holds exactly one set of rows.
        setupList();
    }

    /**
     * Same effect as the other failure callbacks: the spinner goes away and the list state is left
     * as it is.
     */
    public void forecastFailed(){
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the action bar title; configureView calls it with the R.string.forecast text.
     */
    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    /**
     * Sets the action bar subtitle through the same support action bar.
     */
    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Writes into the top bar text view, so it can only be called after configureView has found
     * topBarText.
     */
    public void changeTopBarText(String subtitle){
        topBarText.setText(subtitle);
    }

    /**
     * Returning true makes the menu_forecast items, including refresh and switch, appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forecast, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        int id = item.getItemId();

        // Dispatches on the menu item id: refresh reloads, switch opens the station chooser, and
        // home (the up arrow enabled in configureView) closes this activity.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                break;

            // Opens SelectStationForecastViewController on top of this activity. Nothing shown
            // here reloads when the user returns; a new selection is used on the next getData
            // call.
            case R.id.action_switch:
                intent = new Intent(mContext, SelectStationForecastViewController.class);
                mContext.startActivity(intent);
                break;

            // The up arrow simply finishes this activity, returning to whatever screen is below it
            // on the back stack.
            case android.R.id.home:
                this.finish();
                break;

            default:
                break;
        }

        // Returns true for every item, including ones not matched above, so no menu selection is
        // passed on to the superclass.
        return true;
    }

    /**
     * Only delegates to the superclass; no fetch is started or stopped when the activity starts or
     * stops.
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
     * Returns the activity that last ran configureView, or null before any has; the value is not
     * cleared when that activity finishes.
     */
    public static ForecastViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Lets other code replace or clear the static reference that configureView sets.
     */
    public static void setActivityInstance(ForecastViewController activityInstance) {
        ForecastViewController.activityInstance = activityInstance;
    }

}
