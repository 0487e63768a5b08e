/*
 * Shows observed rainfall, temperature and either drought-index or evapotranspiration statistics
 * for the crop stage selected in the shared AppDelegate. On creation, configureView works out a
 * date window that ends yesterday, capped at the stage's average end date, and starts a
 * GetObservedStage request if the stage has already begun; otherwise it shows a no-data message.
 * observedLoaded rebuilds the list from the observed phase held in AppDelegate, and observedFailed
 * only hides the spinner. setupList fills a typed item list that the adapter's getView turns into
 * one row layout per type. A static field holds the most recently configured instance for other
 * code to reach.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetObservedStage;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataArid;
import com.calbelio.agroclimatepro.model.TableDataPhenology;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;

import java.util.ArrayList;
import java.util.Date;

public class PhaseDetailsViewController extends AppCompatActivity {

    /**
     * Set at the end of configureView, so getActivityInstance returns null until an instance has
     * been configured, and then returns the latest one.
     */
    private static PhaseDetailsViewController ActivityInstance;

    /**
     * Shared state read throughout: the selected stage and field season, the observed phase
     * values, units, precision formats and the date format.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    ListView listView;
    ProgressBar progress;
    /**
     * Built from this at field initialisation and rebuilt from mContext in configureView; both
     * refer to the same activity.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    DateMethods dateMethods = new DateMethods();
    SizeMethods sizeMethods;
    Context mContext;
    /**
     * Starts as the construction time. configureView moves it back one day and may cap it, and
     * setupList reuses it as the end date of the drought-index range.
     */
    Date tDate = new Date();
    String toDate;
    TextView topBarText;

    /**
     * Backing list of the adapter. setupList only appends, so a caller must clear it first to
     * avoid duplicated rows, which observedLoaded does.
     */
    ArrayList <Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before configureView, because every findViewById there
        // depends on it.
        setContentView(R.layout.view_phase_details);

        configureView();
    }

    public void configureView(){

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Shown while the request runs; hidden by observedLoaded, observedFailed, setupList or the
        // no-data branch below.
        progress.setVisibility(View.VISIBLE);
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        //Poner back arrow en el toolbar (app)
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // mContext must be assigned before SizeMethods is built and before any getString call
        // further down.
        mContext = this;
        sizeMethods = new SizeMethods(mContext);

        topBarText = (TextView) findViewById(R.id.top_bar_text);

        // The action bar title is the stage's period description; the date range goes in the
        // separate top bar text.
        changeTitle(appDelegate.getStageSelected().getPeriodDescription());

        // Example: if today is 10 June, tDate becomes 9 June; if the stage's average end date is 1
        // June, the check below caps tDate to 1 June and toDate is formatted again, so the window
        // never runs past the stage.
        tDate = dateMethods.datePlusDays(tDate, -1);
        toDate = dateMethods.dateToString(tDate, appDelegate.getDateFormat());

        if (tDate.after(appDelegate.getStageSelected().getEndDateAvg())) {
            tDate = appDelegate.getStageSelected().getEndDateAvg();
            toDate = dateMethods.dateToString(tDate, appDelegate.getDateFormat());
        }

        // Data is requested only once the stage's average start date is not in the future.
        // Example: start 1 May and today 10 June gives "datafrom 1 May to 9 June" and a fetch; a
        // start of 1 July gives the no-data text and no request.
        if (!dateMethods.isDateFuture(appDelegate.getStageSelected().getStartDateAvg())) {
            changeTopBarText(mContext.getString(R.string.datafrom) + " " +
                    dateMethods.dateToString(appDelegate.getStageSelected().getStartDateAvg(),appDelegate.getDateFormat())
                    + " " + mContext.getString(R.string.to) + " " + toDate);

            getData();

        } else {

            // No request is made on this branch, so nothing else would hide the spinner.
            progress.setVisibility(View.INVISIBLE);
            changeTopBarText(mContext.getString(R.string.no_data_available));
        }


        // Replaces the field-initialised helper with one built from mContext.
        descriptionMethods = new DescriptionMethods(mContext);
        // Published only after the fetch has been started and every view field has been set.
        ActivityInstance = this;
    }

    /**
     * Clearing first matters because setupList appends; without it a second result would show each
     * row twice.
     */
    public void observedLoaded() {

        progress.setVisibility(View.INVISIBLE);

        items.clear();

        setupList();

    }

    /**
     * Only the spinner changes; the top bar keeps its date-range text and the list stays as it
     * was.
     */
    public void observedFailed() {

        progress.setVisibility(View.INVISIBLE);

    }

    /**
     * Appends rows in a fixed order: blank, rain section with four rows, blank, temperature
     * section with six rows, blank, then either the drought block or the evapotranspiration block,
     * and a closing blank. Each Item pairs a payload with an R.integer id that getView uses as its
     * row type. It then attaches a new adapter and removes the spinner from the layout.
     */
    public void setupList () {

        //Blank
        items.add(new Item("", R.integer.list_item_blank));

        //------------ PLUVIOESTATISTICS ------------//
        TableData rainSection = new TableData();
        rainSection.setTitle(mContext.getString(R.string.rainfall));
        rainSection.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain));
        items.add(new Item(rainSection, R.integer.list_item_section));

        //Accumulated
        TableData accRain = new TableData();
        accRain.setTitle(mContext.getString(R.string.accumulated));
        // Each value row formats a number from the observed phase with a precision format from
        // AppDelegate and shows the unit as a separate suffix.
        accRain.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getPrecipitation(), appDelegate.getPrecisionFormatRain()));
        accRain.setSuffix(appDelegate.getRainUnit());
        items.add(new Item(accRain, R.integer.list_item_parameters));

        //Daily Mean
        TableData avgRain = new TableData();
        avgRain.setTitle(mContext.getString(R.string.daily_mean));
        avgRain.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getAvgPrecipitation(), appDelegate.getPrecisionFormatRain()));
        avgRain.setSuffix(appDelegate.getRainUnit());
        items.add(new Item(avgRain, R.integer.list_item_parameters));

        //Per no rain
        TableData daysNoRain = new TableData();
        daysNoRain.setTitle(mContext.getString(R.string.per_no_rain));
        // Formatted with the zero-decimal precision and given the per string as its suffix, not a
        // unit from AppDelegate.
        daysNoRain.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getDaysNoPrecipitation(), appDelegate.getPrecisionFormatZero()));
        daysNoRain.setSuffix(mContext.getString(R.string.per));
        items.add(new Item(daysNoRain, R.integer.list_item_parameters));

        //Extreme rain
        TableData extRain = new TableData();
        // The title includes the threshold itself plus the rain unit, so the row reads as the
        // label, the threshold value and the unit, and the subtitle holds how many times it was
        // exceeded.
        extRain.setTitle(mContext.getString(R.string.precip_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtRainValue(), appDelegate.getPrecisionFormatZero())
                + " " + appDelegate.getRainUnit());
        extRain.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtRainCount(), appDelegate.getPrecisionFormatZero()));
        // The count is turned into an int only to pick the day wording, so it must be non-null
        // here.
        extRain.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedPhase().getExtRainCount().intValue(), ""));
        items.add(new Item(extRain, R.integer.list_item_parameters));

        //Blank
        items.add(new Item("", R.integer.list_item_blank));

        //------------ TEMPERATURE STATISTICS ------------//
        TableData temperatureSection = new TableData();
        temperatureSection.setTitle(mContext.getString(R.string.temperature));
        temperatureSection.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.termometer));
        items.add(new Item(temperatureSection, R.integer.list_item_section));

        //Mean
        TableData meanTemp = new TableData();
        meanTemp.setTitle(mContext.getString(R.string.mean_temperature));
        meanTemp.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getTemperature(), appDelegate.getPrecisionFormatTemp()));
        meanTemp.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(meanTemp, R.integer.list_item_parameters));

        //Max
        TableData maxTemp = new TableData();
        maxTemp.setTitle(mContext.getString(R.string.max_abs_temperature));
        maxTemp.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getMaxTemperature(), appDelegate.getPrecisionFormatTemp()));
        maxTemp.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(maxTemp, R.integer.list_item_parameters));

        //Min
        TableData minTemp = new TableData();
        minTemp.setTitle(mContext.getString(R.string.min_abs_temperature));
        minTemp.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getMinTemperature(), appDelegate.getPrecisionFormatTemp()));
        minTemp.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(minTemp, R.integer.list_item_parameters));

        //Extreme temperatures max
        TableData extTmax = new TableData();
        // Same pattern as the rain threshold row: the threshold and unit go in the title, and the
        // count with its day wording in subtitle and suffix.
        extTmax.setTitle(mContext.getString(R.string.tmax_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtTmaxValue(), appDelegate.getPrecisionFormatZero())
                + " " + appDelegate.getTemperatureUnit());
        extTmax.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtTmaxCount(), appDelegate.getPrecisionFormatZero()));
        extTmax.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedPhase().getExtTmaxCount().intValue(), ""));
        items.add(new Item(extTmax, R.integer.list_item_parameters));

        //Extreme temperatures min
        TableData extTmin = new TableData();
        extTmin.setTitle(mContext.getString(R.string.tmin_smaller_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtTminValue(), appDelegate.getPrecisionFormatZero())
                + " " + appDelegate.getTemperatureUnit());
        extTmin.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getExtTminCount(), appDelegate.getPrecisionFormatZero()));
        extTmin.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedPhase().getExtTminCount().intValue(), ""));
        items.add(new Item(extTmin, R.integer.list_item_parameters));

        //Accumulated GDD
        TableData accGDD = new TableData();
        // The title shows the base temperature used for the growing degree days, and the subtitle
        // shows the accumulated total.
        accGDD.setTitle(mContext.getString(R.string.base) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getGddBase(), appDelegate.getPrecisionFormatZero())
                + " " + appDelegate.getTemperatureUnit());
        accGDD.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getAccGdd(), appDelegate.getPrecisionFormatZero()));
        accGDD.setSuffix(mContext.getString(R.string.gdd));
        items.add(new Item(accGDD, R.integer.list_item_parameters));

        //Blank
        items.add(new Item("", R.integer.list_item_blank));

        // An irrigation management id of 2 selects the drought-index block, and any other id
        // selects evapotranspiration. The selected field season and its irrigation management must
        // be non-null for this check.
        if (appDelegate.getFieldSeasonSelected().getIrrigationManagement().getIrrigationMgmtId()==2) {

            //------------ ARID ------------//
            TableData aridSection = new TableData();
            aridSection.setTitle(mContext.getString(R.string.mean_drought_index));
            // The range ends at tDate, so it matches the possibly capped end date shown in the top
            // bar.
            aridSection.setSubtitle(mContext.getString(R.string.from) + " "
                    + dateMethods.dateToString(appDelegate.getStageSelected().getStartDateAvg(),appDelegate.getDateFormat())
                    + " " + mContext.getString(R.string.to)  + " " + dateMethods.dateToString(tDate, appDelegate.getDateFormat()));
            aridSection.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.drought));
            // Uses the section_detail row type, which also shows a subtitle, unlike the plain
            // section rows.
            items.add(new Item(aridSection, R.integer.list_item_section_detail));

            TableDataArid aridSummary=new TableDataArid();
            // The mean value may be null; getView then places the indicator at 0.0 and shows the
            // null description text.
            aridSummary.setPosition(appDelegate.getObservedPhase().getMeanArid());
            items.add(new Item(aridSummary, R.integer.list_item_arid));

        } else {

            //------------ EVAPOTRANSPIRATION STATISTICS ------------//
            TableData etoSection = new TableData();
            etoSection.setTitle(mContext.getString(R.string.reference_evapotranspiration));
            etoSection.setImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.evt));
            items.add(new Item(etoSection, R.integer.list_item_section));

            //Accumulated
            TableData accEto = new TableData();
            accEto.setTitle(mContext.getString(R.string.accumulated));
            // Reference evapotranspiration reuses the rain precision and rain unit.
            accEto.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getAccEto(), appDelegate.getPrecisionFormatRain()));
            accEto.setSuffix(appDelegate.getRainUnit());
            items.add(new Item(accEto, R.integer.list_item_parameters));

            //Daily Mean
            TableData avgEto = new TableData();
            avgEto.setTitle(mContext.getString(R.string.daily_mean));
            avgEto.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedPhase().getAvgEto(), appDelegate.getPrecisionFormatRain()));
            avgEto.setSuffix(appDelegate.getRainUnit());
            items.add(new Item(avgEto, R.integer.list_item_parameters));

        }

        //Blank
        items.add(new Item("", R.integer.list_item_blank));

        // getView is overridden for every row, so the layout and text view id passed here are
        // never used for display. convertView is ignored, so each call inflates a fresh view for
        // the row's type.
        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section_detail, R.id.main_label, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v;

                Item i = items.get(position);

                // The type tag stored in each Item chooses the layout and which payload class the
                // item is cast to, so the tag and the payload type must match.
                switch (i.getType()) {

                    case R.integer.list_item_arid:

                        v = vi.inflate(R.layout.list_item_arid, null);

                        TableDataArid tableDataA = (TableDataArid) i.getItem();

                        RelativeLayout indicator = (RelativeLayout) v.findViewById(R.id.indicator);
                        TextView value = (TextView) v.findViewById(R.id.value);

                        if (tableDataA.getPosition()!=null) {

                            // SizeMethods turns the index value into layout parameters that
                            // position the indicator along the row.
                            indicator.setLayoutParams(sizeMethods.setParamsAridIndicator(indicator, tableDataA.getPosition()));
                            value.setText(descriptionMethods.setDescriptionDouble(tableDataA.getPosition(), appDelegate.getPrecisionFormatTwo()));

                        } else {

                            // A null value still gets valid layout parameters, at 0.0, so the
                            // indicator is drawn at its starting position.
                            indicator.setLayoutParams(sizeMethods.setParamsAridIndicator(indicator, 0.0));
                            value.setText(appDelegate.getNullValueDescription());
                        }

                        break;

                    case R.integer.list_item_blank:

                        v = vi.inflate(R.layout.list_item_blank, null);

                        break;

                    case R.integer.list_item_phenology_summary:

                        v = vi.inflate(R.layout.list_item_phenology_summary, null);

                        TableDataPhenology tableDataPh = (TableDataPhenology) i.getItem();

                        TextView mainLabelPh = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelPh = (TextView) v.findViewById(R.id.secondary_label);
                        TextView thirdLabelPh = (TextView) v.findViewById(R.id.third_label);
                        TextView fourthLabelPh = (TextView) v.findViewById(R.id.fourth_label);
                        RelativeLayout graph = (RelativeLayout) v.findViewById(R.id.graph);
                        RelativeLayout line = (RelativeLayout) v.findViewById(R.id.line);

                        mainLabelPh.setText(tableDataPh.getTitle());
                        secondaryLabelPh.setText(tableDataPh.getSecondaryText());
                        thirdLabelPh.setText(tableDataPh.getThirdText());
                        fourthLabelPh.setText(tableDataPh.getFourthText());

                        // A clickable child view takes the touch itself, so true suppresses the
                        // list's tap highlight for the row.
                        v.setClickable(tableDataPh.getHideTapEffect());
                        // Graph width comes from the payload size, and the line and fourth label
                        // are placed from its position.
                        graph.setLayoutParams(sizeMethods.setParamsPhenologyGraph(graph, tableDataPh.getSize()));
                        line.setLayoutParams(sizeMethods.setParamsPhenologyGraphReproductive(line, tableDataPh.getPosition()));
                        fourthLabelPh.setLayoutParams(sizeMethods.setParamsPhenologyGraphReproductiveLabel(fourthLabelPh, tableDataPh.getPosition()));

                        break;

                    case R.integer.list_item_parameters:

                        v = vi.inflate(R.layout.list_item_parameter, null);

                        TableData tableDataP = (TableData) i.getItem();

                        TextView mainLabelP = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelP = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView imageP = (ImageView) v.findViewById(R.id.image);
                        TextView thirdLabelP = (TextView) v.findViewById(R.id.third_label);

                        mainLabelP.setText(tableDataP.getTitle());
                        // Subtitle and suffix are joined with a space, for example "12.5" and "mm"
                        // become "12.5 mm".
                        secondaryLabelP.setText(tableDataP.getSubtitle() + " " + tableDataP.getSuffix());
                        // setupList never sets an image on parameter rows, so this sets a null
                        // bitmap and the image view shows nothing.
                        imageP.setImageBitmap(tableDataP.getImage());
                        v.setClickable(tableDataP.getHideTapEffect());

                        break;

                    case R.integer.list_item_section_detail:

                        v = vi.inflate(R.layout.list_item_section_detail, null);

                        TableData tableDataS = (TableData) i.getItem();

                        TextView mainLabelS = (TextView) v.findViewById(R.id.main_label);
                        TextView secondaryLabelS = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView imageS = (ImageView) v.findViewById(R.id.image);

                        mainLabelS.setText(tableDataS.getTitle());
                        secondaryLabelS.setText(tableDataS.getSubtitle());
                        imageS.setImageBitmap(tableDataS.getImage());
                        v.setClickable(tableDataS.getHideTapEffect());

                        break;

                    case R.integer.list_item_section:

                        v = vi.inflate(R.layout.list_item_section, null);

                        TableData tableDataSe = (TableData) i.getItem();

                        TextView mainLabelSe = (TextView) v.findViewById(R.id.main_label);
                        ImageView imageSe = (ImageView) v.findViewById(R.id.image);

                        mainLabelSe.setText(tableDataSe.getTitle());
                        imageSe.setImageBitmap(tableDataSe.getImage());
                        v.setClickable(tableDataSe.getHideTapEffect());

                        break;

                    default:

                        // Any unrecognised type falls back to an empty blank row instead of
                        // failing.
                        v = vi.inflate(R.layout.list_item_blank, null);

                        break;
                }

                return v;
            }
        };

        // The list appears only after it has been fully built; GONE also takes the spinner out of
        // the layout, unlike INVISIBLE.
        listView.setAdapter(adapter);
        progress.setVisibility(View.GONE);
    }

    public void getData () {

        // Starts the request for the selected stage; nothing is returned here, and the list is
        // built only when observedLoaded runs.
        GetObservedStage getStage= new GetObservedStage();
        getStage.get(mContext, appDelegate.getStageSelected());
    }

    public void changeTitle(String title) {

        getSupportActionBar().setTitle(title);

    }

    public void changeSubtitle(String subtitle) {

        getSupportActionBar().setSubtitle(subtitle);

    }

    /**
     * Writes to the text view under the toolbar, not to the action bar subtitle that
     * changeSubtitle sets.
     */
    public void changeTopBarText (String subtitle) {

        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items; only the Up
        // arrow is handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (item.getItemId()) {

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

    /**
     * Returns null until some instance has run configureView. Nothing in this class resets it
     * except setActivityInstance.
     */
    public static PhaseDetailsViewController getActivityInstance() {
        return ActivityInstance;
    }

    /**
     * Lets other code replace the held instance or clear it with null.
     */
    public static void setActivityInstance(PhaseDetailsViewController activityInstance) {
        ActivityInstance = activityInstance;
    }
}
