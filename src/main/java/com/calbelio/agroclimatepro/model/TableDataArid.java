/*
 * Holds a Double position and a hideTapEffect flag that starts true and has no setter.
 */
package com.calbelio.agroclimatepro.model;

public class TableDataArid {
    Double position;
    Boolean hideTapEffect = true;

    public Double getPosition() {
        return position;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }
}
