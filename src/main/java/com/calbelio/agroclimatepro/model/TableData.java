/*
 * Holds the content of one generic table row: a title, subtitle and suffix, an image, and integer
 * tag, index, section and row values.
 */
package com.calbelio.agroclimatepro.model;

import android.graphics.Bitmap;

public class TableData {
    String title;
    String subtitle;
    String suffix;
    /**
     * tag, index, section and row are independent of each other; nothing here ties index to
     * section and row.
     */
    Integer tag;
    Integer index;
    Integer section;
    Integer row;
    /**
     * This starts as true, while every other field starts as null.
     */
    Boolean hideTapEffect = true;
    /**
     * An android.graphics.Bitmap. The setter keeps the given bitmap object itself, so recycling it
     * elsewhere affects this row.
     */
    Bitmap image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    /**
     * row has a setter but no getter, so its value is reachable only through the field, from this
     * package.
     */
    public void setRow(Integer row) {
        this.row = row;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
