/*
 * Shows the selected field season's crop stages as a list in two sections, vegetative and
 * reproductive, each stage row giving its date range and progress. onCreate inflates the layout,
 * configureView sets the action bar and the helper objects, and then setupList builds a flat list
 * of Item rows and binds an adapter that inflates one layout per row type. setupList reads
 * simulated phenology if there is any, otherwise estimated phenology. Tapping a header or a stage
 * row stores a stage in the shared AppDelegate and starts PhaseDetailsViewController. A static
 * field exposes the running instance until onDestroy clears it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.get.GetObservedField;
import com.calbelio.agroclimatepro.model.Item;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.model.TableData;
import com.calbelio.agroclimatepro.model.TableDataPhenology;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.SizeMethods;

import java.util.ArrayList;
import java.util.Date;

public class FieldPhasesViewController extends AppCompatActivity {

    ListView listView;
    Context mContext;

    /**
     * Shared singleton that supplies the selected field season, the date and precision formats,
     * and carries the tapped stage to the detail screen.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    DescriptionMethods descriptionMethods = new DescriptionMethods(this);
    TextView topBarText;
    DateMethods dateMethods = new DateMethods();
    /**
     * Built in configureView because it needs the context, so configureView must run before
     * setupList and before any row is drawn.
     */
    SizeMethods sizeMethods;

    /**
     * Loop variables kept as fields. After setupList, stageV holds the last vegetative stage
     * visited and stageR the reproductive stage at index 0, and the header click handler relies on
     * both.
     */
    PhenologicalStage stageV, stageR;
    /**
     * Backing list for the adapter. The click handler indexes it by list position, so row order
     * here is the on-screen order.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * setupList replaces both lists with the season's lists. If the season has neither simulated
     * nor estimated phenology, they stay empty.
     */
    ArrayList<PhenologicalStage> phenologyPhasesV = new ArrayList<PhenologicalStage>();
    ArrayList<PhenologicalStage> phenologyPhasesR = new ArrayList<PhenologicalStage>();

    private static FieldPhasesViewController activityInstance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_field_phases);
        configureView();
        setupList();
    }

    /**
     * Sets mContext, sizeMethods and descriptionMethods, all of which setupList needs, so it must
     * run first.
     */
    public void configureView() {

        listView = (ListView) findViewById(R.id.list);
        topBarText = (TextView) findViewById(R.id.top_bar_text);

        // The up arrow this shows is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        sizeMethods = new SizeMethods(mContext);

        topBarText = (TextView) findViewById(R.id.top_bar_text);

        changeTitle(mContext.getString(R.string.crop_development));
        changeTopBarText(mContext.getString(R.string.expected_phenological_development));

        descriptionMethods = new DescriptionMethods(mContext);

        // Kept in a static field so getActivityInstance can hand this activity to other classes,
        // until onDestroy clears it.
        activityInstance = this;

    }

    /**
     * Builds the rows in this order: blank, vegetative header, vegetative stages, blank,
     * reproductive header, reproductive stage row, blank.
     */
    public void setupList(){

        // Simulated phenology wins over estimated. When both are empty, neither list is replaced,
        // no stage rows are added, and only headers and spacers show.
        if(appDelegate.getFieldSeasonSelected().getSimulatedPhenology().size()>0){
            phenologyPhasesV= appDelegate.getFieldSeasonSelected().getSimulatedPhenologyVegetative();
            phenologyPhasesR=appDelegate.getFieldSeasonSelected().getSimulatedPhenologyReproductive();
        }else
        if(appDelegate.getFieldSeasonSelected().getEstimatedPhenology().size()>0){
            phenologyPhasesV= appDelegate.getFieldSeasonSelected().getEstimatedPhenologyVegetative();
            phenologyPhasesR=appDelegate.getFieldSeasonSelected().getEstimatedPhenologyReproductive();
        }

        items.add(new Item("", R.integer.list_item_blank));

        final TableData vegetative = new TableData();
        vegetative.setTitle(mContext.getString(R.string.vegetative));
        vegetative.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.commodity));
        vegetative.setHideTapEffect(false);
        // Section 0 with row 0 marks the vegetative header, and the click handler maps section 0
        // to stageV.
        vegetative.setSection(0);
        vegetative.setRow(0);

        items.add(new Item(vegetative, R.integer.list_item_section));

        // Each vegetative stage runs until the next stage starts, and the last one runs until the
        // first reproductive stage. So a non-empty vegetative list needs a non-empty reproductive
        // list, or get(0) throws IndexOutOfBoundsException.
        for(int i=0; i < phenologyPhasesV.size();i++){
            stageV = phenologyPhasesV.get(i);
            PhenologicalStage auxPhase;

            if(i<phenologyPhasesV.size()-1){
                auxPhase=phenologyPhasesV.get(i+1);
            }else{
                auxPhase=phenologyPhasesR.get(0);
            }

            // The shown end is the day before the next stage starts. For example, if the next
            // stage starts on day 11 of a month, the row ends on day 10.
            Date auxDate = dateMethods.datePlusDays(auxPhase.getStartDateAvg(),-1);
            // phaseDuration counts days from this stage's start to the next stage's start, and
            // daysRun counts days from this stage's start to now, both as daysBetweenDates counts
            // them.
            Double phaseDuration = dateMethods.daysBetweenDates(stageV.getStartDateAvg(),auxPhase.getStartDateAvg()).doubleValue();
            Double daysRun = dateMethods.daysBetweenDates(stageV.getStartDateAvg(),new Date()).doubleValue();
            // The value is stored on the row, and getView passes it to setParamsPhenologyGraph to
            // size the row's graph bar.
            Double size = sizeMethods.normalization(phaseDuration, daysRun);
            // Writes the period text and end date onto the stage object itself, so the detail
            // screen can read them after the stage is stored as selected.
            stageV.setPeriodDescription(stageV.getName() + " " + mContext.getString(R.string.to) + " " + auxPhase.getName());
            stageV.setEndDateAvg(auxDate);

            final TableDataPhenology tableDataPhenology = new TableDataPhenology();
            tableDataPhenology.setTitle(stageV.getPeriodDescription());
            tableDataPhenology.setHideTapEffect(false);
            tableDataPhenology.setSecondaryText(dateMethods.dateToString(stageV.getStartDateAvg(), appDelegate.getDateFormat()));
            tableDataPhenology.setThirdText(dateMethods.dateToString(auxDate, appDelegate.getDateFormat()));
            tableDataPhenology.setSection(0);
            // Row numbers start at 1 because row 0 is the header. The click handler subtracts 1 to
            // get back to the list index.
            tableDataPhenology.setRow(i+1);
            tableDataPhenology.setSize(size);

            // A finished phase, or one starting today or later, shows only its total length. A
            // phase in progress shows "day X of Y".
            if(phaseDuration <= daysRun || daysRun<=0){
                tableDataPhenology.setFourthText(descriptionMethods.setDescriptionDouble(phaseDuration, appDelegate.getPrecisionFormatZero())+" "+
                        descriptionMethods.setDescriptionDays(phaseDuration.intValue(), ""));
            } else {
                tableDataPhenology.setFourthText( mContext.getString(R.string.day)+" "+ descriptionMethods.setDescriptionDouble(daysRun, appDelegate.getPrecisionFormatZero())+" "
                        + mContext.getString(R.string.of) + " " + descriptionMethods.setDescriptionDouble(phaseDuration, appDelegate.getPrecisionFormatZero()));
            }

            items.add(new Item(tableDataPhenology, R.integer.list_item_phenology));
        }

        items.add(new Item("", R.integer.list_item_blank));

        final TableData reproductive = new TableData();
        reproductive.setTitle(mContext.getString(R.string.reproductive));
        reproductive.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.commodity));
        reproductive.setHideTapEffect(false);
        reproductive.setSection(1);
        reproductive.setRow(0);

        items.add(new Item(reproductive, R.integer.list_item_section));

        // The loop stops one short of the end because each row needs the next stage's start.
        // Inside the loop i never reaches size-1, so only i == 0 passes. With four reproductive
        // stages, for example, i runs 0 to 2 and only the first-to-second row is added. With fewer
        // than two stages, no reproductive row is added.
        for(int i=0; i < phenologyPhasesR.size() -1; i++){
            if(i==0 || i==phenologyPhasesR.size() -1) {
                stageR = phenologyPhasesR.get(i);
                PhenologicalStage auxPhase = phenologyPhasesR.get(i + 1);

                Double phaseDuration = dateMethods.daysBetweenDates(stageR.getStartDateAvg(), auxPhase.getStartDateAvg()).doubleValue();
                Double daysRun = dateMethods.daysBetweenDates(stageR.getStartDateAvg(), new Date()).doubleValue();
                Double size = sizeMethods.normalization(phaseDuration, daysRun);
                stageR.setPeriodDescription(stageR.getName() + " " + mContext.getString(R.string.to) + " " + auxPhase.getName());
                // Unlike the vegetative rows, the end date here is the next stage's start itself,
                // not the day before, and the third text shows that same date.
                stageR.setEndDateAvg(auxPhase.getStartDateAvg());

                final TableDataPhenology tableDataPhenology = new TableDataPhenology();
                tableDataPhenology.setTitle(stageR.getPeriodDescription());
                tableDataPhenology.setHideTapEffect(false);
                tableDataPhenology.setSecondaryText(dateMethods.dateToString(stageR.getStartDateAvg(), appDelegate.getDateFormat()));
                tableDataPhenology.setThirdText(dateMethods.dateToString(auxPhase.getStartDateAvg(), appDelegate.getDateFormat()));
                tableDataPhenology.setSection(1);
                tableDataPhenology.setRow(i + 1);
                tableDataPhenology.setSize(size);

                // Same rule as the vegetative rows. With a duration of 10 and daysRun of 4, the
                // text reads "day 4 of 10". With daysRun of 12 or of -3, it shows only the 10
                // days.
                if (phaseDuration <= daysRun || daysRun <= 0) {
                    tableDataPhenology.setFourthText(descriptionMethods.setDescriptionDouble(phaseDuration, appDelegate.getPrecisionFormatZero()) + " " +
                            descriptionMethods.setDescriptionDays(phaseDuration.intValue(), ""));
                } else {
                    tableDataPhenology.setFourthText(mContext.getString(R.string.day) + " " + descriptionMethods.setDescriptionDouble(daysRun, appDelegate.getPrecisionFormatZero()) + " "
                            + mContext.getString(R.string.of) + " " + descriptionMethods.setDescriptionDouble(phaseDuration, appDelegate.getPrecisionFormatZero()));
                }

                items.add(new Item(tableDataPhenology, R.integer.list_item_phenology));

            }
        }

        items.add(new Item("", R.integer.list_item_blank));

        ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section_detail, R.id.main_label, items) {

            // Inflates a new view on every call instead of reusing convertView, and picks the
            // layout from the Item's type. Unknown types fall back to a blank row.
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view;
                Item listItem = items.get(position);

                switch(listItem.getType()) {

                    case R.integer.list_item_blank:
                        view = vi.inflate(R.layout.list_item_blank, null);
                        break;
                    case R.integer.list_item_section:
                        view = vi.inflate(R.layout.list_item_section, null);
                        TableData tableDataSection = (TableData)listItem.getItem();

                        TextView mainLabelSection = (TextView)view.findViewById(R.id.main_label);
                        ImageView image = (ImageView)view.findViewById(R.id.image);

                        mainLabelSection.setText(tableDataSection.getTitle());
                        image.setImageBitmap(tableDataSection.getImage());
                        // setupList sets hideTapEffect to false on every row, so the row view is
                        // not made clickable and taps reach the ListView's item click listener.
                        view.setClickable(tableDataSection.getHideTapEffect());

                        break;

                    case R.integer.list_item_phenology:
                        view = vi.inflate(R.layout.list_item_phenology, null);
                        TableDataPhenology tableDataPhenology = (TableDataPhenology)listItem.getItem();
                        TextView mainLabelPhenology = (TextView)view.findViewById(R.id.main_label);
                        TextView secondaryLabelPhenology = (TextView)view.findViewById(R.id.secondary_label);
                        TextView thirdLabelPhenology = (TextView)view.findViewById(R.id.third_label);
                        TextView fourthLabelPhenology = (TextView)view.findViewById(R.id.fourth_label);
                        RelativeLayout graph = (RelativeLayout)view.findViewById(R.id.graph);
                        RelativeLayout line = (RelativeLayout)view.findViewById(R.id.line);

                        mainLabelPhenology.setText(tableDataPhenology.getTitle());
                        secondaryLabelPhenology.setText(tableDataPhenology.getSecondaryText());
                        thirdLabelPhenology.setText(tableDataPhenology.getThirdText());
                        fourthLabelPhenology.setText(tableDataPhenology.getFourthText());
                        view.setClickable(tableDataPhenology.getHideTapEffect());
                        // The layout params come from SizeMethods, using the size that setupList
                        // computed from the phase duration and elapsed days.
                        graph.setLayoutParams(sizeMethods.setParamsPhenologyGraph(graph, tableDataPhenology.getSize()));
                        // The line view is hidden on every stage row.
                        line.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        view = vi.inflate(R.layout.list_item_blank, null);
                        break;
                }
                return view;

            }

        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into items, because the adapter was built over this
                // same list.
                Item item = items.get(position);
                TableData tableData;
                TableDataPhenology tableDataPhenology;

                // Blank spacer rows hold no stage and open nothing.
                if (item.getType() == R.integer.list_item_blank) {
                    return;
                }

                // A section header selects by section: after setupList, stageV holds the last
                // vegetative stage and stageR the first reproductive stage. Either is null if its
                // list was empty. A stage row selects its own stage, from the row number setupList
                // gave it (stage rows start at 1).
                if (item.getType() == R.integer.list_item_section) {
                    tableData = (TableData) item.getItem();
                    switch (tableData.getSection()) {

                        case 0:
                            appDelegate.setStageSelected(stageV);
                            break;

                        default:
                            appDelegate.setStageSelected(stageR);
                            break;

                    }
                } else {
                    tableDataPhenology = (TableDataPhenology) item.getItem();
                    switch (tableDataPhenology.getSection()) {

                        case 0:
                            // Converts the row number back to a list index. The only reproductive
                            // row has row 1, so it selects index 0.
                            appDelegate.setStageSelected(phenologyPhasesV.get(tableDataPhenology.getRow() - 1));
                            break;

                        default:
                            appDelegate.setStageSelected(phenologyPhasesR.get(tableDataPhenology.getRow() - 1));
                            break;

                    }
                }

                // PhaseDetailsViewController gets the stage through AppDelegate, not through
                // intent extras, so setStageSelected must run before this.
                Intent intent = new Intent(mContext, PhaseDetailsViewController.class);
                mContext.startActivity(intent);

            }

        });


    }

    /**
     * Hands the context and the selected field season to GetObservedField. Nothing in this class
     * calls it.
     */
    public void getData() {
        GetObservedField getObservedField = new GetObservedField();
        getObservedField.get(mContext, appDelegate.getFieldSeasonSelected());
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Needs topBarText, so it works only after configureView has found the view.
     */
    public void changeTopBarText(String subtitle) {
        topBarText.setText(subtitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated. Returning true still lets the empty options menu be
        // displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in configureView. Finishing returns to the
            // previous screen. Every item, handled or not, reports true.
            case android.R.id.home:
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
        // Clears the static field only while it still points to this activity, so a newer instance
        // that has already registered itself is not wiped when an older one is destroyed.
        if (activityInstance == this) {
            setActivityInstance(null);
        }
        super.onDestroy();
    }

    /**
     * Returns null before any instance has run configureView and after the registered instance is
     * destroyed.
     */
    public static FieldPhasesViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(FieldPhasesViewController activityInstance) {
        FieldPhasesViewController.activityInstance = activityInstance;
    }
}
