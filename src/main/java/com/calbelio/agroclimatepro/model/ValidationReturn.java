/*
 * Carries a check's result: whether the input passed, and the message to show the user when it did
 * not.
 */
package com.calbelio.agroclimatepro.model;

public class ValidationReturn {
    Boolean valid;
    String message;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
