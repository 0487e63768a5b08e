package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

/**
 * A day row of the forecast: the labels of TableDataForecastSection under its own row type.
 */
public class TableDataForecast extends TableDataForecastSection {

    /**
     * Static and shared by every instance. It holds the R.integer resource id, not the resource's
     * value.
     */
    public static Integer type = R.integer.list_item_forecast;
}
