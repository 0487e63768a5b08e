/*
 * Records a phenology model status: an integer status id, the date it applies to and a text
 * description, each null until set.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class PhenologyModelStatus {
    Integer statusId;
    Date date;
    String descr;

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
