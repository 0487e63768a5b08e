/*
 * Describes one row of a forecast list. It holds up to six label strings, S variants for the
 * second to sixth labels, a height, a flag for whether the row is a section, and index, section
 * and row numbers. Values are stored and returned as set, with no formatting or layout logic.
 * Every field except hideTapEffect starts null.
 */
package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

public class TableDataForecastSection {

    /**
     * The field is static, so all instances share the R.integer.list_item_forecast_section id; it
     * is not final, so any assignment affects every row.
     */
    public static Integer type = R.integer.list_item_forecast_section;
    String firstLabel;
    String secondLabel;
    String thirdLabel;
    String fourthLabel;
    String fifthLabel;
    String sixthLabel;
    Double height;
    /**
     * isSection is a Boolean that stays null until set, so unboxing getIsSection() in an if test
     * throws NullPointerException on a fresh row.
     */
    Boolean isSection;
    Integer index;
    Integer tag;
    Boolean hideTapEffect = true;
    Integer section;
    Integer row;

    /**
     * The S labels run from second to sixth only; there is no firstLabelS, so the first label has
     * a single form.
     */
    String secondLabelS;
    String thirdLabelS;
    String fourthLabelS;
    String fifthLabelS;
    String sixthLabelS;

    public String getFirstLabel() {
        return firstLabel;
    }

    public void setFirstLabel(String firstLabel) {
        this.firstLabel = firstLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public String getThirdLabel() {
        return thirdLabel;
    }

    public void setThirdLabel(String thirdLabel) {
        this.thirdLabel = thirdLabel;
    }

    public String getFourthLabel() {
        return fourthLabel;
    }

    public void setFourthLabel(String fourthLabel) {
        this.fourthLabel = fourthLabel;
    }

    public String getFifthLabel() {
        return fifthLabel;
    }

    public void setFifthLabel(String fifthLabel) {
        this.fifthLabel = fifthLabel;
    }

    public String getSixthLabel() {
        return sixthLabel;
    }

    public void setSixthLabel(String sixthLabel) {
        this.sixthLabel = sixthLabel;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Boolean getIsSection() {
        return isSection;
    }

    /**
     * This setSection takes a Boolean and writes isSection, while the overload taking an Integer
     * writes section. Java picks the overload from the argument's static type, so setSection(true)
     * and setSection(2) update different fields, and setSection(null) does not compile.
     */
    public void setSection(Boolean section) {
        isSection = section;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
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

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String getSecondLabelS() {
        return secondLabelS;
    }

    public void setSecondLabelS(String secondLabelS) {
        this.secondLabelS = secondLabelS;
    }

    public String getThirdLabelS() {
        return thirdLabelS;
    }

    public void setThirdLabelS(String thirdLabelS) {
        this.thirdLabelS = thirdLabelS;
    }

    public String getFourthLabelS() {
        return fourthLabelS;
    }

    public void setFourthLabelS(String fourthLabelS) {
        this.fourthLabelS = fourthLabelS;
    }

    public String getFifthLabelS() {
        return fifthLabelS;
    }

    public void setFifthLabelS(String fifthLabelS) {
        this.fifthLabelS = fifthLabelS;
    }

    public String getSixthLabelS() {
        return sixthLabelS;
    }

    public void setSixthLabelS(String sixthLabelS) {
        this.sixthLabelS = sixthLabelS;
    }
}
