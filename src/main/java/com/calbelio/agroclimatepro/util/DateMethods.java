/*
 * Date parsing and formatting, day arithmetic, crop-stage scheduling and a bounded date picker for
 * field-season screens. The instance keeps state across calls: the newest update time with its
 * interval, a SimpleDateFormat that each parse or format replaces, and the picker bounds and
 * flags. setDatePicker writes those bounds and flags, and the dialog's listener reads them later
 * when a date is picked. setStagesEndDatesAndDuration fills the end dates that setCurrentStage
 * uses to mark the selected field season's current stage. An accepted date is formatted and handed
 * to the add or the edit field-season screen.
 */
package com.calbelio.agroclimatepro.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.view.AddFieldSeasonViewController;
import com.calbelio.agroclimatepro.view.EditFieldSeasonViewController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateMethods {

    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Starts at the epoch, so the first lastUpdateDate call with any later date replaces it.
     */
    Date lastUpdate = new Date(0);
    /**
     * 60 * 24 is 1440, the one interval that formatAccordingToInterval maps to the date-only
     * format.
     */
    Integer lastUpdateInterval = 60 * 24;
    /**
     * Each setDatePicker call sets this, so the most recent call decides which screen receives a
     * picked date.
     */
    boolean addingNewField = false;

    /**
     * Uses the default locale and time zone. An unparsable string yields the current moment
     * instead of an exception, so a failed parse looks like a valid date.
     */
    public Date stringToDate(String dateString, String format){
        Date date;
        try {
            dateFormat = new SimpleDateFormat(format);
            date = dateFormat.parse(dateString);

        }catch (ParseException e){
            date = new Date();
        }

        return date;
    }

    public String dateToString(Date date, String format){
        dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public Date timeStampToDate(Long timestamp){
        return new Date(timestamp);
    }

    /**
     * Uses a fixed 86400000 ms per day, so across a daylight-saving change the wall-clock time
     * shifts by an hour. The long literal keeps the product from overflowing int, and negative
     * days move backwards.
     */
    public Date datePlusDays(Date date, Integer days){
        return new Date(date.getTime() + 86400000L * days);
    }

    /**
     * Shifts by the device's current offset minus the given one. At UTC-3 with gmtOffsetHours 2
     * the interval is -10800 - 7200 = -18000 s, moving the date back five hours. The local offset
     * is taken at now, not at the given date.
     */
    public Date dateInLocalTime(Integer gmtOffsetHours, Date date) {

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        Integer gmtOffsetLocal = tz.getOffset(now.getTime()) / 1000;

        Integer gmtOffsetSeconds = gmtOffsetHours * 60 * 60;
        Integer timeInterval = gmtOffsetLocal - gmtOffsetSeconds;

        return new Date(date.getTime() + TimeUnit.SECONDS.toMillis(timeInterval));
    }

    /**
     * An older or equal date leaves both the stored date and its interval unchanged.
     */
    public void lastUpdateDate(Date date, Integer interval){

        if(lastUpdate.compareTo(date) < 0){
            this.lastUpdate = date;
            this.lastUpdateInterval = interval;
        }
    }

    /**
     * Switches on the unboxed value, so null throws. Any value other than 1440 gets the format
     * with hours.
     */
    public String formatAccordingToInterval(Integer interval){
        String dateFormat;
        switch(interval){
            case 1440:
                dateFormat = appDelegate.dateFormat;
                break;
            default:
                dateFormat = appDelegate.dateFormatHour;
                break;
        }
        return dateFormat;
    }


    public Integer daysFromBeginningOfMonth(){

        Calendar tDate = Calendar.getInstance();
        tDate.setTimeInMillis(System.currentTimeMillis());

        tDate.set(Calendar.HOUR_OF_DAY, 0);
        tDate.set(Calendar.MINUTE, 0);
        tDate.set(Calendar.SECOND, 0);
        tDate.set(Calendar.MILLISECOND, 0);

        Calendar pDate = Calendar.getInstance();
        pDate.setTimeInMillis(System.currentTimeMillis());

        pDate.set(Calendar.HOUR_OF_DAY, 0);
        pDate.set(Calendar.MINUTE, 0);
        pDate.set(Calendar.SECOND, 0);
        pDate.set(Calendar.MILLISECOND, 0);
        pDate.set(Calendar.DAY_OF_MONTH, 1);

        // Math.round absorbs 23-hour and 25-hour DST days. On the 15th this gives 14.
        long diffInMillis = Math.abs(tDate.getTimeInMillis() - pDate.getTimeInMillis());
        Double days = (double) Math.round(diffInMillis / (24 * 60 * 60 * 1000.0));

        // On the first of a month the count is 0, so it falls back to the previous month's span:
        // 29 on 1 March of a leap year.
        if(days == 0){
            days = daysFromBeginningOfPreviousMonth();
        }

        return days.intValue();
    }

    public Double daysFromBeginningOfPreviousMonth(){

        Calendar tDate = Calendar.getInstance();
        tDate.setTimeInMillis(System.currentTimeMillis());

        tDate.set(Calendar.HOUR_OF_DAY, 0);
        tDate.set(Calendar.MINUTE, 0);
        tDate.set(Calendar.SECOND, 0);
        tDate.set(Calendar.MILLISECOND, 0);

        Calendar pDate = Calendar.getInstance();
        pDate.setTimeInMillis(System.currentTimeMillis());

        pDate.set(Calendar.HOUR_OF_DAY, 0);
        pDate.set(Calendar.MINUTE, 0);
        pDate.set(Calendar.SECOND, 0);
        pDate.set(Calendar.MILLISECOND, 0);
        pDate.set(Calendar.DAY_OF_MONTH, 1);
        pDate.add(Calendar.MONTH, -1);

        long diffInMillis = Math.abs(tDate.getTimeInMillis() - pDate.getTimeInMillis());
        return (double) Math.round(diffInMillis / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Has no fallback, unlike daysFromBeginningOfMonth: 1 January gives 0 and 1 February gives 31.
     */
    public Integer daysFromBeginningOfYear(){

        Calendar tDate = Calendar.getInstance();
        tDate.setTimeInMillis(System.currentTimeMillis());

        tDate.set(Calendar.HOUR_OF_DAY, 0);
        tDate.set(Calendar.MINUTE, 0);
        tDate.set(Calendar.SECOND, 0);
        tDate.set(Calendar.MILLISECOND, 0);

        Calendar pDate = Calendar.getInstance();
        pDate.setTimeInMillis(System.currentTimeMillis());

        pDate.set(Calendar.HOUR_OF_DAY, 0);
        pDate.set(Calendar.MINUTE, 0);
        pDate.set(Calendar.SECOND, 0);
        pDate.set(Calendar.MILLISECOND, 0);
        pDate.set(Calendar.DAY_OF_YEAR, 1);

        long diffInMillis = Math.abs(tDate.getTimeInMillis() - pDate.getTimeInMillis());
        Double days = (double) Math.round(diffInMillis / (24 * 60 * 60 * 1000.0));

        return days.intValue();
    }

    /**
     * The result is signed, and TimeUnit truncates toward zero: 36 hours gives 1, -36 hours gives
     * -1 and 23 hours gives 0.
     */
    public Long daysBetweenDates(Date date1, Date date2){

        long diffInMillis = date2.getTime() - date1.getTime();
        return TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Both ends are exclusive, so a date equal to s or e is not inside.
     */
    public Boolean isDateBetweenDates(Date date, Date s, Date e){
        Boolean b = false;
        if(date.after(s) && date.before(e)){
            b = true;
        }
        return b;
    }

    public Boolean isDateFuture(Date date){
        Boolean isFuture = false;
        Date currentDate = new Date();

        if(date.after(currentDate)){
            isFuture = true;
        }

        return isFuture;
    }

    /**
     * 10800000 ms is three hours. The result is true when dateFrom is later than three hours
     * before now, which includes every future date.
     */
    public Boolean currentDataShouldBeDisplayed(Date dateFrom){
        Boolean b = false;
        Date now = new Date();
        now = new Date(now.getTime() - 10800000);

        if(now.before(dateFrom)){
            b = true;
        }

        return b;
    }

    /**
     * Mutates the stages and returns the same list. Starts on 1 and 11 March give the first stage
     * an end of 10 March and a duration of 9. If the next start is the same or earlier, the end
     * equals that start. The last stage gets ten days.
     */
    public ArrayList<PhenologicalStage> setStagesEndDatesAndDuration(ArrayList<PhenologicalStage> phenologicalStages){

        for(int i = 0; i < phenologicalStages.size(); i++){

            PhenologicalStage currentStage = phenologicalStages.get(i);

            if(i < phenologicalStages.size()-1){
                PhenologicalStage nextStage = phenologicalStages.get(i+1);

                if(currentStage.getStartDateAvg().before(nextStage.getStartDateAvg())){
                    currentStage.setEndDateAvg(datePlusDays(nextStage.getStartDateAvg(), -1));
                }
                else{
                    currentStage.setEndDateAvg(nextStage.getStartDateAvg());
                }
            }
            else{
                currentStage.setEndDateAvg(datePlusDays(currentStage.getStartDateAvg(), 10));
            }
            // If the end falls before the start, the duration is negative.
            currentStage.setDuration(daysBetweenDates(currentStage.getStartDateAvg(), currentStage.getEndDateAvg()).intValue());
            phenologicalStages.set(i,currentStage);
        }

        return phenologicalStages;
    }

    /**
     * The loop does not stop at a match, so when several stages contain now the last one wins. The
     * fallback to the final stage runs only while the selected season has no current stage. A
     * stage set by an earlier call is therefore kept when nothing matches now, and an empty list
     * sets nothing.
     */
    public void setCurrentStage(ArrayList<PhenologicalStage> phenologicalStages){

        for(int i = 0; i < phenologicalStages.size(); i++){

            PhenologicalStage currentStage = phenologicalStages.get(i);

            if(isDateBetweenDates(new Date(), currentStage.getStartDateAvg(), currentStage.getEndDateAvg())){
                appDelegate.getFieldSeasonSelected().setCurrentPhenologicalStage(currentStage);
            }
        }

        if(appDelegate.getFieldSeasonSelected().getCurrentPhenologicalStage() == null && phenologicalStages.size() > 0){
            appDelegate.getFieldSeasonSelected().setCurrentPhenologicalStage(phenologicalStages.get(phenologicalStages.size()-1));
        }
    }

    /**
     * Builds a new list of the stages whose classification starts with the prefix, in their
     * original order. The stage objects themselves are shared.
     */
    public ArrayList<PhenologicalStage> setVegetativeAndReproductiveStages(ArrayList<PhenologicalStage> phenologicalStages, String classification){

        ArrayList<PhenologicalStage> returnStages = new ArrayList<>();

        for(int i = 0; i < phenologicalStages.size(); i++){

            PhenologicalStage currentStage = phenologicalStages.get(i);

            if(currentStage.getClassification().startsWith(classification)){
                returnStages.add(currentStage);
            }
        }

        return returnStages;
    }

    /**
     * A "V" prefix keeps only the first stage, and anything else keeps the first and the last. For
     * one element that is the same stage twice, and an empty list throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<PhenologicalStage> setVegetativeAndReproductiveStagesSimplified(ArrayList<PhenologicalStage> phenologicalStages, String classification){

        ArrayList<PhenologicalStage> returnStages = new ArrayList<>();

        if(classification.startsWith("V")) {
            returnStages.add(phenologicalStages.get(0));
        }
        else{
            returnStages.add(phenologicalStages.get(0));
            returnStages.add(phenologicalStages.get(phenologicalStages.size()-1));
        }

        return returnStages;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getLastUpdateInterval() {
        return lastUpdateInterval;
    }

    public void setLastUpdateInterval(Integer lastUpdateInterval) {
        this.lastUpdateInterval = lastUpdateInterval;
    }

    /**
     * Stores the bounds in fields for the listener. By default the range starts on 1 January of
     * the previous year. Without a default date, tag 1 preselects yesterday, and tag 2 allows
     * today through 31 December of the next year. The dialog's own upper limit comes from cm,
     * while the listener checks against cmax or cmaxH.
     */
    public DatePickerDialog setDatePicker(Context mContext, Integer dateTagParam, String defaultDate, boolean addingField) {

        this.addingNewField = addingField;

        c = new GregorianCalendar();
        maxYear = c.get(Calendar.YEAR);
        maxMonth = c.get(Calendar.MONTH);
        maxDay = c.get(Calendar.DAY_OF_MONTH);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        int previousYear = Calendar.getInstance().get(Calendar.YEAR);
        previousYear--;
        // Months are zero-based, so minMonth 0 with minDay 1 is 1 January.
        this.minYear = c.get(Calendar.YEAR) - 1;
        this.minMonth = 0;
        this.minDay = 1;

        Calendar cm = Calendar.getInstance();

        cmax = Calendar.getInstance();
        cmin = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();

        dateTag = dateTagParam;
        if(dateTagParam.equals(1)){
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Metric mode reads day/month/year and the other mode month/day/year. A string starting
        // 05/03/ is 5 March in metric mode and 3 May otherwise, and fewer than three parts throws.
        if(defaultDate != null){

            int d = 0;
            int m = 1;

            if(!appDelegate.getUsesMetricSystem()){
                d = 1;
                m = 0;
            }

            String[] dateComponents = defaultDate.split("/");

            year = Integer.parseInt(dateComponents[2]);
            month = Integer.parseInt(dateComponents[m]) - 1;
            day = Integer.parseInt(dateComponents[d]);

        }

        //seteo banderas para distintos dates pickers
        switch (dateTagParam){
            case 1:
                cmax.set(maxYear, maxMonth, maxDay);
                cmax.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 2:
                minYear = maxYear;
                minMonth = maxMonth;
                minDay = maxDay;

                // The dialog's initial fields also point here, until updateDate moves the shown
                // date.
                maxYear++;
                maxMonth = 11;
                maxDay = 31;

                mYear++;
                mMonth = 11;
                mDay = 31;

                cmaxH = Calendar.getInstance();
                cmaxH.set(maxYear, maxMonth, maxDay);
                cmaxH.set(Calendar.HOUR_OF_DAY, cmaxH.getMaximum(Calendar.HOUR_OF_DAY));
                cmaxH.set(Calendar.MINUTE, cmaxH.getMaximum(Calendar.MINUTE));
                cmaxH.set(Calendar.SECOND, cmaxH.getMaximum(Calendar.SECOND));
                cmaxH.set(Calendar.MILLISECOND, cmaxH.getMaximum(Calendar.MILLISECOND));
                break;
        }

        // For any tag except 2, cm stays at the moment of this call.
        if(dateTag == 2){
            cm = cmaxH;
        }

        DatePickerDialog dpd = new DatePickerDialog(mContext, mDateSetListener, mYear, mMonth, mDay);
        cmin.set(minYear, minMonth, minDay);
        // stretch the limits to the start and the end of their days
        cmin.set(Calendar.HOUR_OF_DAY, cmin.getMinimum(Calendar.HOUR_OF_DAY));
        cmin.set(Calendar.MINUTE, cmin.getMinimum(Calendar.MINUTE));
        cmin.set(Calendar.SECOND, cmin.getMinimum(Calendar.SECOND));
        cmin.set(Calendar.MILLISECOND, cmin.getMinimum(Calendar.MILLISECOND));

        cmax.set(Calendar.HOUR_OF_DAY, cmax.getMaximum(Calendar.HOUR_OF_DAY));
        cmax.set(Calendar.MINUTE, cmax.getMaximum(Calendar.MINUTE));
        cmax.set(Calendar.SECOND, cmax.getMaximum(Calendar.SECOND));
        cmax.set(Calendar.MILLISECOND, cmax.getMaximum(Calendar.MILLISECOND));

        // set up range for date picker dialog
        dpd.getDatePicker().setTag(dateTag);
        // The tag stays with the picker view, so the listener can tell which field it serves even
        // after a later call changes dateTag.
        dpd.getDatePicker().setMaxDate(cm.getTime().getTime());
        dpd.getDatePicker().setMinDate(cmin.getTime().getTime());

        dpd.updateDate(year, month, day);

        return dpd;
    }

    /**
     * newDate keeps the current time of day, so picking the minimum day passes after(cmin), which
     * holds that day's midnight. A date outside the bounds is ignored without notice.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            Calendar newDate = java.util.Calendar.getInstance();
            newDate.set(mYear, mMonth, mDay);

            Calendar c1 = cmax;
            dateTag = Integer.parseInt(view.getTag().toString());
            if(dateTag == 2){
                c1 = cmaxH;
            }

            if (newDate.before(c1) && newDate.after(cmin)) {
                int month = mMonth; // month is zero-indexed
                int day = mDay;
                // Rebuilt at midnight, so the formatted string carries no time of day.
                Date date = new GregorianCalendar(mYear, month, day).getTime();

                if(addingNewField) {
                    AddFieldSeasonViewController crObj = AddFieldSeasonViewController.getActivityInstance();
                    crObj.setNewDate(dateToString(date, appDelegate.getDateFormat()), dateTag);
                }
                else{
                    EditFieldSeasonViewController crObj = EditFieldSeasonViewController.getActivityInstance();
                    crObj.setNewDate(dateToString(date, appDelegate.getDateFormat()), dateTag);
                }
            }
        }
    };

    /**
     * c holds the moment of the latest setDatePicker call, and cmin, cmax and cmaxH are the bounds
     * the listener compares against.
     */
    Calendar c, cmin, cmax, cmaxH, cminH;
    SimpleDateFormat dateFormat;
    /**
     * mYear, mMonth and mDay hold the dialog's start date and then the last picked date. The min
     * and max fields hold bound parts with zero-based months.
     */
    Integer mYear, mMonth, mDay, dateTag, maxYear, maxMonth, maxDay, minYear, minMonth, minDay;
}
