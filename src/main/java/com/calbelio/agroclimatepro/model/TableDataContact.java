/*
 * Wraps a Contact for display as a list row. Unlike the other fields, hideTapEffect starts as true
 * rather than null.
 */
package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

public class TableDataContact {

    /**
     * The field is static, so every instance shares one row type id from
     * R.integer.list_item_contact; it is not final, so assigning it changes the type for all rows.
     */
    public static Integer type = R.integer.list_item_contact;
    Contact contact;
    Integer tag;
    Boolean hideTapEffect = true;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
