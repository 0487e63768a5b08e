/*
 * Holds one organization entry: an integer id, title, website text, url and a Bitmap image, with a
 * static row type naming R.integer.list_item_organization.
 */
package com.calbelio.agroclimatepro.model;

import android.graphics.Bitmap;

import com.calbelio.agroclimatepro.R;

public class TableDataOrganization {

    /**
     * Static and shared by every instance. It holds the R.integer resource id, not the resource's
     * value.
     */
    public static Integer type = R.integer.list_item_organization;
    Integer organizationId;
    String title;
    String website;
    String url;
    /**
     * Stays null until setImage is called, so a view binding this entry must handle a missing
     * bitmap.
     */
    Bitmap image;

    /**
     * The id has a setter but no getter here, so it can only be read through the package-private
     * field.
     */
    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
