/*
 * Holds one message: its id, title, subtitle, body text and date, and optionally the field and
 * field season it is tied to, held by reference.
 */
package com.calbelio.agroclimatepro.model;

import java.util.Date;

public class Message {
    String messageId;
    String title;
    String subtitle;
    String message;
    Date date;
    /**
     * Holds the Field object itself, not its id, so changes to that Field show through this
     * message.
     */
    Field field;
    FieldSeason fieldSeason;

    /**
     * messageId, title and subtitle have setters but no getters here, though code in this package
     * can still read the fields directly.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public FieldSeason getFieldSeason() {
        return fieldSeason;
    }

    public void setFieldSeason(FieldSeason fieldSeason) {
        this.fieldSeason = fieldSeason;
    }
}
