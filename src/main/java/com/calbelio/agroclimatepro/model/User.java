/*
 * Holds a user's id, first and last name, email, password and device token as strings, plus a
 * reference to their Farm.
 */
package com.calbelio.agroclimatepro.model;

public class User {
    String userId;
    String name;
    String lastname;
    String email;
    String password;
    /**
     * Stored as given; the setter replaces any earlier token, so only the latest one is held.
     */
    String deviceToken;
    /**
     * Starts null, so check getFarm before reading fields through it. A Farm's own field list
     * starts empty, not null.
     */
    Farm farm;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Farm getFarm() {
        return farm;
    }

    public void setFarm(Farm farm) {
        this.farm = farm;
    }
}
