/*
 * Describes one phenological stage. It holds identifying texts, a classification and a period
 * description, plus a window of start and end dates and a duration.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class PhenologicalStage {
    String stageId;
    String name;
    String descr;
    String abbrv;
    String classification;
    String periodDescription;
    /**
     * The three start dates give a spread of earliest, average and latest start. Only the average
     * start and the average end have getters.
     */
    Date startDateMin;
    Date startDateAvg;
    Date startDateMax;
    Date endDateAvg;
    /**
     * duration is a plain Integer with no unit in this class. Nothing here derives it from the
     * dates, so it can disagree with endDateAvg minus startDateAvg.
     */
    Integer duration;

    /**
     * stageId, descr, startDateMin, startDateMax and duration can be set through methods but not
     * read through them; package code may read the fields.
     */
    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getAbbrv() {
        return abbrv;
    }

    public void setAbbrv(String abbrv) {
        this.abbrv = abbrv;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getPeriodDescription() {
        return periodDescription;
    }

    public void setPeriodDescription(String periodDescription) {
        this.periodDescription = periodDescription;
    }

    public void setStartDateMin(Date startDateMin) {
        this.startDateMin = startDateMin;
    }

    public Date getStartDateAvg() {
        return startDateAvg;
    }

    public void setStartDateAvg(Date startDateAvg) {
        this.startDateAvg = startDateAvg;
    }

    public void setStartDateMax(Date startDateMax) {
        this.startDateMax = startDateMax;
    }

    public Date getEndDateAvg() {
        return endDateAvg;
    }

    public void setEndDateAvg(Date endDateAvg) {
        this.endDateAvg = endDateAvg;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
