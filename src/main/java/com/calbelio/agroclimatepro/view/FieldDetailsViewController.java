/*
 * Shows a details screen for the field season held in AppDelegate. The action bar shows the
 * season's name and variety, and a ListView shows crop development and the weather since planting.
 * onCreate sets up the views, then getData starts a GetObservedField request. setupList, reached
 * through observedLoaded, observedFailed or phenologySetCalled, turns the selected season and its
 * observed field into an ordered list of Item rows, each tagged with an R.integer type. An
 * anonymous ArrayAdapter inflates one layout per type, and a tap on a phenology row opens
 * FieldPhasesViewController when the model status is 200.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetObservedField;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataArid;
import com.calbelio.agroclimatepro.model.TableDataPhenology;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;

import java.util.ArrayList;
import java.util.Date;

public class FieldDetailsViewController extends AppCompatActivity {

    /**
     * Static reference assigned in configureView, so it points at the last instance that was set
     * up; getActivityInstance returns it, and it is null until the first onCreate has run.
     */
    private static FieldDetailsViewController activityInstance;

    ListView listView;
    ProgressBar progress;
    TextView topBarText;
    Context mContext;
    SizeMethods sizeMethods;
    /**
     * Every read of the selected field season, the observed field, the date format, the precision
     * formats and the units goes through this singleton, so setupList shows whatever it holds at
     * the moment it runs.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Built while the activity's fields are initialized; configureView replaces it with one made
     * from mContext once the activity is set up.
     */
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    DateMethods dateMethods = new DateMethods();

    /**
     * End date of the observation window shown in the date-range subtitles; setupList recomputes
     * it on each build, so this starting value is replaced before it is used.
     */
    Date tDate = new Date();
    String toDate;

    /**
     * Backing list for the adapter: rows appear in the order setupList adds them, and the click
     * listener indexes it by list position, so the two must stay in step.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Created anew by every setupList call; refreshData checks it for null because it does not
     * exist until the first list is built.
     */
    ArrayAdapter adapter;


    /**
     * configureView must run before getData, because it assigns mContext, which getData passes to
     * GetObservedField, and it puts the progress bar on screen while the data loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_field_details);

        configureView();
        getData();
    }

    /**
     * Order matters here: mContext and topBarText are set before setTitleSubTitle runs, because
     * changeTopBarText reads the string through mContext and writes into topBarText.
     */
    public void configureView() {

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        // Shows the up arrow; a tap on it arrives in onOptionsItemSelected as android.R.id.home
        // and finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        sizeMethods = new SizeMethods(mContext);
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        setTitleSubTitle();

        descriptionMethods = new DescriptionMethods(mContext);

        activityInstance = this;
    }

    /**
     * Reads the selected season's name and its variety's name for the action bar, so both must be
     * non-null; refreshData calls it again so the bar shows the current selection.
     */
    public void setTitleSubTitle() {
        changeTitle(appDelegate.getFieldSeasonSelected().getName());
        changeSubtitle(appDelegate.getFieldSeasonSelected().getVariety().getName());

        changeTopBarText(mContext.getString(R.string.crop_season_information));
    }

    /**
     * Clears the rows before rebuilding, because setupList only appends; without the clear, a
     * second load would list every row twice.
     */
    public void observedLoaded() {
        items.clear();
        setupList();
    }

    /**
     * Rebuilds with whatever observed field AppDelegate holds; when that is null, setupList shows
     * only the current conditions header, the phenology rows and a spacer.
     */
    public void observedFailed() {
        setupList();
    }

    /**
     * Rebuilds the whole list from the current season state, which includes the phenology summary
     * row.
     */
    public void phenologySetCalled() {
        setupList();
    }

    /**
     * Builds the screen in one pass: the current conditions header, the crop development header
     * and summary, then, only when an observed field exists, the drought, rainfall, temperature
     * and drought-index or evapotranspiration groups. Each row is an Item that pairs a data object
     * with an R.integer type tag, which getView switches on. It ends by installing a new adapter
     * and click listener and hiding the progress bar.
     */
    public void setupList() {

        // Shows the list first, since refreshData hid it while loading.
        listView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);

        // tDate is counted one day back from today on every build of the list, so it clamps to the
        // season's current harvest date. toDate is formatted again if tDate moves to that date.
        tDate = dateMethods.datePlusDays(new Date(), -1);
        toDate = dateMethods.dateToString(tDate, appDelegate.getDateFormat());

        // Observed data never goes beyond the harvest date
        if (appDelegate.getFieldSeasonSelected().getHarvestDate() != null) {
            // For example, if today is day 10 of the season and harvest is on day 7, tDate starts
            // at day 9, which is after harvest, so it becomes day 7; with harvest on day 12 it
            // stays at day 9.
            if (tDate.after(appDelegate.getFieldSeasonSelected().getHarvestDate())) {
                tDate = appDelegate.getFieldSeasonSelected().getHarvestDate();
                toDate = dateMethods.dateToString(tDate, appDelegate.getDateFormat());
            }
        }

        // Heading-only row: the default section layout shows just the title.
        TableData current_conditions = new TableData();
        current_conditions.setTitle(mContext.getString(R.string.current_conditions));
        items.add(new Item(current_conditions, R.integer.list_item_default_section));

        // Crop development header: it starts with an arrow image and the tap effect on, and the
        // branches below remove the image and set hideTapEffect to true whenever phase details
        // cannot be opened.
        TableData phenologySection = new TableData();
        phenologySection.setTitle(mContext.getString(R.string.crop_development));
        phenologySection.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_next_item));
        phenologySection.setHideTapEffect(false);
        phenologySection.setSection(0);
        phenologySection.setRow(0);
        items.add(new Item(phenologySection, R.integer.list_item_section));


        // Starts empty; every branch below fills its title, labels, bar size and
        // reproductive-marker position.
        TableDataPhenology phenology = new TableDataPhenology();

        // When the commodity has no phenology model, the final else gives a fixed "not available"
        // summary with an empty bar and the marker at the centre.
        if(appDelegate.getFieldSeasonSelected().getCommodity().getPhenologyModel()) {

            // Both stay 0.0 unless the status-200 branch sets developmentDuration, and the
            // reproductive marker's position is normalized against it.
            Double developmentDuration = 0.0;
            Double remainingDuration = 0.0;
            // Both lists stay empty when there is neither simulated nor estimated phenology, which
            // sends the code to the fallback summary below.
            ArrayList<PhenologicalStage> phenologyPhases = new ArrayList<PhenologicalStage>();
            ArrayList<PhenologicalStage> phenologyPhasesR = new ArrayList<PhenologicalStage>();

            // Prefer simulated phenology, fall back to the estimated one
            if (appDelegate.getFieldSeasonSelected().getSimulatedPhenology() != null) {
                if (appDelegate.getFieldSeasonSelected().getSimulatedPhenology().size() > 0) {
                    phenologyPhases = appDelegate.getFieldSeasonSelected().getSimulatedPhenology();
                    phenologyPhasesR = appDelegate.getFieldSeasonSelected().getSimulatedPhenologyReproductive();
                } else if (appDelegate.getFieldSeasonSelected().getEstimatedPhenology().size() > 0) {
                    phenologyPhases = appDelegate.getFieldSeasonSelected().getEstimatedPhenology();
                    phenologyPhasesR = appDelegate.getFieldSeasonSelected().getEstimatedPhenologyReproductive();
                }
            } else if (appDelegate.getFieldSeasonSelected().getEstimatedPhenology().size() > 0) {
                phenologyPhases = appDelegate.getFieldSeasonSelected().getEstimatedPhenology();
                phenologyPhasesR = appDelegate.getFieldSeasonSelected().getEstimatedPhenologyReproductive();
            }

            // Default labels and geometry: planting at one end, maturity at the other, no fourth
            // label, an empty bar and the marker at 0.5.
            phenology.setSecondaryText(mContext.getString(R.string.planting));
            phenology.setThirdText(mContext.getString(R.string.maturity));
            phenology.setFourthText("-");
            phenology.setSize(0.0);
            phenology.setPosition(0.5);

            // With no model status, the else branch titles the summary "not generated" and makes
            // it non-tappable.
            if (appDelegate.getFieldSeasonSelected().getPhenologyModelStatus() != null) {

                // The detailed bar needs at least one vegetative phase and status 200; otherwise
                // the else branch keeps the defaults and removes the header's arrow and tap
                // effect.
                if (phenologyPhases.size() > 0 && appDelegate.getFieldSeasonSelected().getPhenologyModelStatus().getStatusId() == 200) {

                    // The last vegetative phase marks the end of the bar, so its average start
                    // date sets the whole development span.
                    PhenologicalStage lastPhase = phenologyPhases.get(phenologyPhases.size() - 1);

                    // Days from planting to that phase's average start: for example, planting on
                    // day 0 and a last phase starting on day 120 give 120.0. daysToCurrentDate
                    // counts from planting to now the same way, and normalization scales it
                    // against this span to give the bar size.
                    developmentDuration = dateMethods.daysBetweenDates(appDelegate.getFieldSeasonSelected().getPlantingDate(), lastPhase.getStartDateAvg()).doubleValue();

                    Double daysToCurrentDate = dateMethods.daysBetweenDates(appDelegate.getFieldSeasonSelected().getPlantingDate(), new Date()).doubleValue();

                    Double daysPassed = sizeMethods.normalization(developmentDuration, daysToCurrentDate);

                    // Runs before the current stage is read from the selected season for the
                    // title.
                    dateMethods.setCurrentStage(phenologyPhases);

                    if (appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage() != null) {
                        phenology.setTitle(mContext.getString(R.string.current_stage) + " " + appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage().getName());
                    }

                    phenology.setHideTapEffect(false);
                    phenology.setSecondaryText(mContext.getString(R.string.planting));
                    phenology.setThirdText(lastPhase.getName());
                    // The fourth label takes the name of the first reproductive phase.
                    phenology.setFourthText(phenologyPhasesR.get(0).getName());
                    // The bar length comes from the normalized days since planting; the marker
                    // stays at the 0.5 default unless the reproductive block below sets it.
                    phenology.setSize(daysPassed);
                    phenology.setSection(0);
                    phenology.setRow(1);

                } else {

                    if (appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage() != null) {
                        phenology.setTitle(mContext.getString(R.string.current_stage) + " " + appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage().getName());
                    }

                    phenology.setHideTapEffect(false);
                    phenology.setSecondaryText(mContext.getString(R.string.planting));
                    phenology.setThirdText(mContext.getString(R.string.maturity));
                    phenology.setFourthText("-");
                    phenology.setSize(0.0);
                    phenology.setPosition(0.5);
                    phenology.setSection(0);
                    phenology.setRow(1);

                    // With no usable phases the header loses its arrow and tap effect, which
                    // matches the click listener: it opens phase details only for status 200.
                    phenologySection.setHideTapEffect(true);
                    phenologySection.setImage(null);
                }

                // Places the reproductive marker: the first reproductive phase's average end date,
                // counted in days from planting, is normalized against developmentDuration. For
                // example, a 120-day span and a reproductive phase ending 60 days after planting
                // pass 120.0 and 60.0 to normalization.
                if (phenologyPhasesR.size() > 0 && appDelegate.getFieldSeasonSelected().getPhenologyModelStatus().getStatusId() == 200) {

                    if (appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage().getAbbrv() != null) {
                        phenology.setTitle(mContext.getString(R.string.current_stage) + " " + appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage().getName());
                    }

                    PhenologicalStage stage = phenologyPhasesR.get(0);
                    phenology.setFourthText(stage.getName());

                    Double daysToReproductivePhase = dateMethods.daysBetweenDates(appDelegate.getFieldSeasonSelected().getPlantingDate(), stage.getEndDateAvg()).doubleValue();
                    Double position = sizeMethods.normalization(developmentDuration, daysToReproductivePhase);
                    phenology.setPosition(position);

                }

                // Runs last, so for any status other than 200 the status description replaces
                // whatever title the branches above set, and both rows lose their tap effect.
                if (appDelegate.getFieldSeasonSelected().getPhenologyModelStatus().getStatusId() != 200) {

                    phenology.setTitle(appDelegate.getFieldSeasonSelected().getPhenologyModelStatus().getDescr());
                    phenology.setHideTapEffect(true);
                    phenologySection.setHideTapEffect(true);
                    phenologySection.setImage(null);
                }
            } else {
                phenology.setTitle(mContext.getString(R.string.not_generated));
                phenology.setHideTapEffect(true);
            }

        } else {

            phenologySection.setImage(null);
            phenology.setTitle(mContext.getString(R.string.not_available_for_this_crop));
            phenology.setSecondaryText(mContext.getString(R.string.planting));
            phenology.setThirdText(mContext.getString(R.string.maturity));
            phenology.setFourthText("-");
            phenology.setSize(0.0);
            phenology.setPosition(0.5);
            phenology.setHideTapEffect(true);
        }

        // Added after all branches, so the summary row always comes right after the crop
        // development header, whatever state the phenology is in.
        items.add(new Item(phenology, R.integer.list_item_phenology_summary));

        // Spacer rows carry an empty string; getView inflates the blank layout for them.
        items.add(new Item("", R.integer.list_item_blank));

         // Every conditions row below reads the observed field, so the whole block is skipped when
         // it is null, and the list then ends with this spacer.
         if(appDelegate.getObservedField() != null) {

             // Irrigation management id 2 selects the drought-index rows, here and in the mean
             // drought index group further down; any other id shows reference evapotranspiration
             // instead.
             if(appDelegate.getFieldSeasonSelected().getIrrigationManagement().getIrrigationMgmtId() == 2
                     && appDelegate.getObservedField().getLatestAridDate()!= null) {

                 TableData irrigation_section = new TableData();
                 irrigation_section.setTitle(mContext.getString(R.string.drought_index_latest_update));
                 irrigation_section.setSubtitle(dateMethods.dateToString(appDelegate.getObservedField().getLatestAridDate(), appDelegate.getDateFormat()));
                 irrigation_section.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.drought));
                 items.add(new Item(irrigation_section, R.integer.list_item_section_detail));

                 // The arid row carries only a value: getView uses it both to place the indicator
                 // and, with two decimals, as its text.
                 TableDataArid arid = new TableDataArid();
                 arid.setPosition(appDelegate.getObservedField().getLatestArid());
                 items.add(new Item(arid, R.integer.list_item_arid));
             }

        TableData variables = new TableData();
        variables.setTitle(mContext.getString(R.string.conditions_since_planting));
        items.add(new Item(variables, R.integer.list_item_default_section));

        TableData rain = new TableData();
        rain.setTitle(mContext.getString(R.string.rainfall));
        // The range runs from the planting date to tDate, so after harvest it stops at the harvest
        // date.
        rain.setSubtitle(mContext.getString(R.string.from) + " " + dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getPlantingDate(), appDelegate.getDateFormat()) +  " " + mContext.getString(R.string.to) + " " + dateMethods.dateToString(tDate, appDelegate.getDateFormat()));
        rain.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.rain));
        rain.setSection(1);
        rain.setRow(0);
        items.add(new Item(rain, R.integer.list_item_section_detail));

        TableData rain_accumulated = new TableData();
        rain_accumulated.setTitle(mContext.getString(R.string.accumulated));
        // DescriptionMethods formats the value with the rain precision from AppDelegate; getView
        // joins it to the suffix later, as subtitle, a space, then the suffix.
        rain_accumulated.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getPrecipitation(),appDelegate.getPrecisionFormatRain()));
        rain_accumulated.setSuffix(appDelegate.getRainUnit());
        rain_accumulated.setSection(1);
        rain_accumulated.setRow(1);
        items.add(new Item(rain_accumulated, R.integer.list_item_parameters));

        TableData rain_daily_mean = new TableData();
        rain_daily_mean.setTitle(mContext.getString(R.string.daily_mean));
        rain_daily_mean.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getAvgPrecipitation(),appDelegate.getPrecisionFormatRain()));
        rain_daily_mean.setSuffix(appDelegate.getRainUnit());
        rain_daily_mean.setSection(1);
        rain_daily_mean.setRow(2);
        items.add(new Item(rain_daily_mean, R.integer.list_item_parameters));

        TableData dayNoRain = new TableData();
        dayNoRain.setTitle(mContext.getString(R.string.per_no_rain));
        dayNoRain.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getDaysNoPrecipitation(),appDelegate.getPrecisionFormatZero()));
        dayNoRain.setSuffix(mContext.getString(R.string.per));
        dayNoRain.setSection(1);
        dayNoRain.setRow(3);
        items.add(new Item(dayNoRain, R.integer.list_item_parameters));

        TableData rain_bigger_than = new TableData();
        // Threshold rows put the threshold value and its unit in the title and the count of days
        // in the subtitle; the suffix is the day wording from setDescriptionDays, with the count
        // converted to int by intValue, which drops any fraction.
        rain_bigger_than.setTitle(mContext.getString(R.string.precip_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtRainValue(),appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getRainUnit());
        rain_bigger_than.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtRainCount(),appDelegate.getPrecisionFormatZero()));
        rain_bigger_than.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedField().getExtRainCount().intValue(), ""));
        items.add(new Item(rain_bigger_than, R.integer.list_item_parameters));

        items.add(new Item("", R.integer.list_item_blank));

        TableData temperature = new TableData();
        temperature.setTitle(mContext.getString(R.string.temperature));
        temperature.setSubtitle(mContext.getString(R.string.from) + " " + dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getPlantingDate(), appDelegate.getDateFormat()) + " " + mContext.getString(R.string.to) + " " + dateMethods.dateToString(tDate, appDelegate.getDateFormat()));
        temperature.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.termometer));
        items.add(new Item(temperature, R.integer.list_item_section_detail));

        TableData temperature_mean_temperature = new TableData();
        temperature_mean_temperature.setTitle(mContext.getString(R.string.mean_temperature));
        temperature_mean_temperature.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getTemperature(),appDelegate.getPrecisionFormatTemp()));
        temperature_mean_temperature.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(temperature_mean_temperature, R.integer.list_item_parameters));

        TableData temperature_max_abs_temperature = new TableData();
        temperature_max_abs_temperature.setTitle(mContext.getString(R.string.max_abs_temperature));
        temperature_max_abs_temperature.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getMaxTemperature(),appDelegate.getPrecisionFormatTemp()));
        temperature_max_abs_temperature.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(temperature_max_abs_temperature, R.integer.list_item_parameters));

        TableData temperature_min_abs_temperature = new TableData();
        temperature_min_abs_temperature.setTitle(mContext.getString(R.string.min_abs_temperature));
        temperature_min_abs_temperature.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getMinTemperature(),appDelegate.getPrecisionFormatTemp()));
        temperature_min_abs_temperature.setSuffix(appDelegate.getTemperatureUnit());
        items.add(new Item(temperature_min_abs_temperature, R.integer.list_item_parameters));

        TableData tmax_bigger_than = new TableData();
        tmax_bigger_than.setTitle(mContext.getString(R.string.tmax_bigger_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtTmaxValue(),appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
        tmax_bigger_than.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtTmaxCount(),appDelegate.getPrecisionFormatZero()));
        tmax_bigger_than.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedField().getExtTmaxCount().intValue(), ""));
        items.add(new Item(tmax_bigger_than, R.integer.list_item_parameters));

        TableData tmin_smaller_than = new TableData();
        tmin_smaller_than.setTitle(mContext.getString(R.string.tmin_smaller_than) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtTminValue(),appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
        tmin_smaller_than.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getExtTminCount(),appDelegate.getPrecisionFormatZero()));
        tmin_smaller_than.setSuffix(descriptionMethods.setDescriptionDays(appDelegate.getObservedField().getExtTminCount().intValue(), ""));
        items.add(new Item(tmin_smaller_than, R.integer.list_item_parameters));

        // Growing degree days: the base temperature goes in the title with one decimal, and the
        // accumulated total goes in the subtitle with none.
        TableData gdd = new TableData();
        gdd.setTitle(mContext.getString(R.string.base) + " " + descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getGddBase(),appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getTemperatureUnit());
        gdd.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getAccGdd(),appDelegate.getPrecisionFormatZero()));
        gdd.setSuffix(mContext.getString(R.string.gdd));
        items.add(new Item(gdd, R.integer.list_item_parameters));

        items.add(new Item("", R.integer.list_item_blank));

        // The same id 2 test as above. Its mean-index group also needs a mean value, and its range
        // ends at the latest drought-index date rather than tDate.
        if (appDelegate.getFieldSeasonSelected().getIrrigationManagement().getIrrigationMgmtId() == 2) {


            if (appDelegate.getObservedField().getMeanArid() != null) {

          TableData irrigation = new TableData();
        irrigation.setTitle(mContext.getString(R.string.mean_drought_index));
        irrigation.setSubtitle(mContext.getString(R.string.from) + " " + dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getPlantingDate(), appDelegate.getDateFormat()) +  " " + mContext.getString(R.string.to) + " " + dateMethods.dateToString(appDelegate.getObservedField().getLatestAridDate(), appDelegate.getDateFormat()) );
        irrigation.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.drought));
        items.add(new Item(irrigation, R.integer.list_item_section_detail));

        TableDataArid arid = new TableDataArid();
        arid.setPosition(appDelegate.getObservedField().getMeanArid());
        items.add(new Item(arid, R.integer.list_item_arid));


        items.add(new Item("", R.integer.list_item_blank));

        }

        } else {

        // Seasons with any other id show reference evapotranspiration from planting to tDate,
        // using the rain unit and rain precision for its values.
        TableData irrigation = new TableData();
        irrigation.setTitle(mContext.getString(R.string.reference_evapotranspiration));
        irrigation.setSubtitle(mContext.getString(R.string.from) + " " + dateMethods.dateToString(appDelegate.getFieldSeasonSelected().getPlantingDate(), appDelegate.getDateFormat()) +  " " + mContext.getString(R.string.to) + " " + dateMethods.dateToString(tDate, appDelegate.getDateFormat()) );
        irrigation.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.evt));
        items.add(new Item(irrigation, R.integer.list_item_section_detail));

        TableData et_accumulated = new TableData();
        et_accumulated.setTitle(mContext.getString(R.string.accumulated));
        et_accumulated.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getAccEto(),appDelegate.getPrecisionFormatRain()));
        et_accumulated.setSuffix(appDelegate.getRainUnit());
        items.add(new Item(et_accumulated, R.integer.list_item_parameters));

        TableData et_daily_mean = new TableData();
        et_daily_mean.setTitle(mContext.getString(R.string.daily_mean));
        et_daily_mean.setSubtitle(descriptionMethods.setDescriptionDouble(appDelegate.getObservedField().getAvgEto(),appDelegate.getPrecisionFormatRain()));
        et_daily_mean.setSuffix(appDelegate.getRainUnit());
        items.add(new Item(et_daily_mean, R.integer.list_item_parameters));

        items.add(new Item("", R.integer.list_item_blank));
        }
        }

        // The layout and text-view id passed here are only the ArrayAdapter defaults; getView is
        // overridden and inflates its own layout for each item type.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section_detail, R.id.main_label, items) {
            // Each call inflates a fresh view for the row's type instead of reusing convertView,
            // so a recycled row from a different layout is never bound to the wrong item type.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v;
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                TableData tableData;
                Item item = items.get(position);

                // The cases use R.integer resource ids as tags; any other tag falls to the default
                // and shows as a blank spacer.
                switch (item.getType()) {
                    case R.integer.list_item_section:
                        v = vi.inflate(R.layout.list_item_section, null);
                        tableData = (TableData) item.getItem();

                        TextView menu_mainLabel_s = (TextView) v.findViewById(R.id.main_label);
                        ImageView menu_image_s = (ImageView) v.findViewById(R.id.image);

                        menu_mainLabel_s.setText(tableData.getTitle());

                        // The image starts hidden and shows only when a bitmap is set, which is
                        // how the header loses its arrow when setupList sets the image to null.
                        menu_image_s.setVisibility(View.GONE);
                        if (tableData.getImage() != null) {
                            menu_image_s.setImageBitmap(tableData.getImage());
                            menu_image_s.setVisibility(View.VISIBLE);
                        }
                        // A clickable row view handles its own touches, so ListView neither
                        // highlights it nor delivers onItemClick for it; hideTapEffect true
                        // therefore makes the row inert.
                        v.setClickable(tableData.getHideTapEffect());

                        break;
                    case R.integer.list_item_section_detail:
                        v = vi.inflate(R.layout.list_item_section_detail, null);
                        tableData = (TableData) item.getItem();

                        TextView menu_mainLabel = (TextView) v.findViewById(R.id.main_label);
                        TextView menu_secondaryLabel = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView menu_image = (ImageView) v.findViewById(R.id.image);

                        menu_mainLabel.setText(tableData.getTitle());
                        menu_secondaryLabel.setText(tableData.getSubtitle());
                        menu_image.setImageBitmap(tableData.getImage());
                        v.setClickable(tableData.getHideTapEffect());

                        break;
                    case R.integer.list_item_parameters:
                        v = vi.inflate(R.layout.list_item_parameter, null);
                        tableData = (TableData) item.getItem();

                        TextView main_param = (TextView) v.findViewById(R.id.main_label);
                        TextView secondary_param = (TextView) v.findViewById(R.id.secondary_label);
                        ImageView image_param = (ImageView) v.findViewById(R.id.image);
                        TextView third_param = (TextView) v.findViewById(R.id.third_label);

                        main_param.setText(tableData.getTitle());
                        secondary_param.setText(tableData.getSubtitle() + " " + tableData.getSuffix());
                        image_param.setImageBitmap(tableData.getImage());
                        v.setClickable(tableData.getHideTapEffect());

                        break;
                    case R.integer.list_item_phenology_summary:
                        v = vi.inflate(R.layout.list_item_phenology_summary, null);
                        TableDataPhenology tableDataPhenology = (TableDataPhenology) item.getItem();

                        TextView main_label_ph = (TextView) v.findViewById(R.id.main_label);
                        TextView secondary_label_ph = (TextView) v.findViewById(R.id.secondary_label);
                        TextView third_label_ph = (TextView) v.findViewById(R.id.third_label);
                        TextView fourth_label_ph = (TextView) v.findViewById(R.id.fourth_label);
                        RelativeLayout graph = (RelativeLayout) v.findViewById(R.id.graph);
                        RelativeLayout line = (RelativeLayout) v.findViewById(R.id.line);

                        main_label_ph.setText(tableDataPhenology.getTitle());
                        secondary_label_ph.setText(tableDataPhenology.getSecondaryText());
                        third_label_ph.setText(tableDataPhenology.getThirdText());
                        fourth_label_ph.setText(tableDataPhenology.getFourthText());
                        v.setClickable(tableDataPhenology.getHideTapEffect());

                        // SizeMethods sets the bar length from the summary's size and the marker
                        // from its position; the fourth label uses the same position, so it sits
                        // next to the marker.
                        graph.setLayoutParams(sizeMethods.setParamsPhenologyGraph(graph, tableDataPhenology.getSize()));
                        line.setLayoutParams(sizeMethods.setParamsPhenologyGraphReproductive(line, tableDataPhenology.getPosition()));
                        fourth_label_ph.setLayoutParams(sizeMethods.setParamsPhenologyGraphReproductiveLabel(fourth_label_ph, tableDataPhenology.getPosition()));

                        break;
                    case R.integer.list_item_default_section:
                        v = vi.inflate(R.layout.list_item_default_section, null);
                        tableData = (TableData) item.getItem();

                        TextView mainLabel = (TextView) v.findViewById(R.id.main_label);
                        mainLabel.setText(tableData.getTitle());
                        v.setClickable(tableData.getHideTapEffect());

                        break;
                    case R.integer.list_item_arid:
                        v = vi.inflate(R.layout.list_item_arid, null);
                        TableDataArid tableDataArid = (TableDataArid) item.getItem();

                        RelativeLayout menu_indicator = (RelativeLayout) v.findViewById(R.id.indicator);
                        TextView menu_value = (TextView) v.findViewById(R.id.value);

                        menu_indicator.setLayoutParams(sizeMethods.setParamsAridIndicator(menu_indicator, tableDataArid.getPosition()));
                        menu_value.setText(descriptionMethods.setDescriptionDouble(tableDataArid.getPosition(),appDelegate.getPrecisionFormatTwo()));
                        v.setClickable(tableDataArid.getHideTapEffect());
                        break;
                    case R.integer.list_item_blank:
                        v = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    default:
                        v = vi.inflate(R.layout.list_item_blank, null);
                }

                return v;
            }
        };

        listView.setAdapter(adapter);
        // Hidden with GONE once the adapter is set, which undoes the VISIBLE set by configureView
        // and refreshData.
        progress.setVisibility(View.GONE);

        // The listener is replaced on every rebuild, and it reads items and the season's model
        // status when the tap happens, not when the list is built.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes items directly because the list has no header views.
                Item item = items.get(position);

                // Phase details only open when the phenology model ran successfully
                if ((item.getType() == R.integer.list_item_section || item.getType() == R.integer.list_item_phenology_summary)
                        && appDelegate.getFieldSeasonSelected().getPhenologyModelStatus() != null
                        && appDelegate.getFieldSeasonSelected().getPhenologyModelStatus().getStatusId() == 200) {

                    Intent intent = new Intent(mContext, FieldPhasesViewController.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Resets the screen for a new load: it clears the rows and the adapter, hides the list, shows
     * the progress bar, rereads the titles and requests the observed data again. The list stays
     * hidden until setupList runs.
     */
    public void refreshData() {
        items.clear();
        listView.setVisibility(View.INVISIBLE);
        if (adapter != null) {
            adapter.clear();
        }
        progress.setVisibility(View.VISIBLE);
        setTitleSubTitle();
        getData();
    }

    /**
     * Starts loading the observed field for the selected season, with this activity as context;
     * mContext must already be set, so this runs only after configureView.
     */
    public void getData() {
        GetObservedField getObservedField = new GetObservedField();
        getObservedField.get(mContext, appDelegate.getFieldSeasonSelected());
    }

    public void changeTitle(String title)
    {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle)
    {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Writes to topBarText, which configureView must have found before the first call.
     */
    public void changeTopBarText(String subtitle)
    {
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_field_details, menu);
        return true;
    }

    /**
     * Returns true for every item, including ones not listed, so no selection is passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();

                break;
            // Opens the season editor on top of this screen; this activity stays on the back
            // stack.
            case R.id.action_edit_field_season:
                Intent intent = new Intent(mContext, EditFieldSeasonViewController.class);
                mContext.startActivity(intent);
                break;
        }

        return true;
    }

    /**
     * Only calls the superclass; nothing else is done when the screen starts or stops.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Returns null until configureView has run, and after that the most recently configured
     * instance.
     */
    public static FieldDetailsViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Replaces the static reference; passing null clears it.
     */
    public static void setActivityInstance(FieldDetailsViewController activityInstance) {
        FieldDetailsViewController.activityInstance = activityInstance;
    }


}
