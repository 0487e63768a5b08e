package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

public class TableDataForecast {

    /**
     * Static and shared by every instance. It holds the R.integer resource id, not the resource's
     * value.
     */
    public static Integer type = R.integer.list_item_forecast;
    String firstLabel;
    String secondLabel;
    String thirdLabel;
    String fourthLabel;
    String fifthLabel;
    String sixthLabel;
    Boolean hideTapEffect = true;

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

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
