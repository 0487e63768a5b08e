/*
 * Holds one row of a phenology view: four text lines, a size and a position on the graph, its
 * section and row, and a tap-effect flag.
 */
package com.calbelio.agroclimatepro.model;

/**
 * size and position are fractions of the phenology graph's width.
 */
public class TableDataPhenology {
    String title;
    String secondaryText;
    String thirdText;
    String fourthText;
    /**
     * Both are fractions of the graph width, so a size of 0.25 on a 400-pixel graph covers 100
     * pixels. Nothing here keeps either value within 0 to 1.
     */
    Double size;
    Double position;
    /**
     * section and row are boxed Integers, so an unset row reads as null, not 0.
     */
    Integer section;
    Integer row;
    /**
     * Starts true and has a setter, unlike in TableDataArid and TableDataStepper, whose flag can
     * only be read.
     */
    Boolean hideTapEffect = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public Double getPosition() {
        return position;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
