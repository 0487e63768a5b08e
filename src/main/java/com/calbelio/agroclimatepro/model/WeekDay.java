/*
 * Represents one weekday choice with an id, a name, a daysOfTheWeek string and a selected flag.
 * selected is a Boolean that stays null until set, so a fresh instance is neither selected nor
 * unselected, and unboxing it in a condition throws NullPointerException.
 */
package com.calbelio.agroclimatepro.model;

public class WeekDay {

    Integer weekDayId;
    String name;
    String daysOfTheWeek;
    Boolean selected;

    public Integer getWeekDayId() {
        return weekDayId;
    }

    public void setWeekDayId(Integer weekDayId) {
        this.weekDayId = weekDayId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDaysOfTheWeek() {
        return daysOfTheWeek;
    }

    public void setDaysOfTheWeek(String daysOfTheWeek) {
        this.daysOfTheWeek = daysOfTheWeek;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
