/*
 * Holds one entry's title, description, website text and url, with a static row type naming
 * R.integer.list_item_about.
 */
package com.calbelio.agroclimatepro.model;

import com.calbelio.agroclimatepro.R;

public class TableDataAbout {

    /**
     * Static and shared by every instance. It holds the R.integer resource id, not the resource's
     * value.
     */
    public static Integer type = R.integer.list_item_about;
    String title;
    String description;
    /**
     * website and url are kept apart, so the shown text and the link target can differ; neither is
     * checked as a URL.
     */
    String website;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
