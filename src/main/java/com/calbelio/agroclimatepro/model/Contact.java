/*
 * Holds one contact's name, organization, department, position and email as strings, plus an
 * integer id. Every field starts null, and each setter stores its argument without checking it.
 */
package com.calbelio.agroclimatepro.model;

public class Contact {
    Integer contactId;
    String name;
    String organization;
    String department;
    String position;
    String email;

    /**
     * The id can be set but has no getter, so only code in this package can read it back, through
     * the package-private field.
     */
    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
