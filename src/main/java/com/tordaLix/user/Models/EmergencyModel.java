/*
 * Mutable list-row holder for one contact, with snake_case fields set one by one through setters;
 * no value is checked or converted.
 */
package com.tordaLix.user.Models;

/**
 * An emergency contact as shown in the emergency contacts list.
 */
public class EmergencyModel {

    /**
     * All four fields are Strings and stay null until their setters run, so a row that is only
     * partly filled shows null for the rest.
     */
    private String contact_id;
    private String contact_name;
    private String contact_num;
    private String contact_cust_id;

    public EmergencyModel() {
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_num() {
        return contact_num;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    public void setContact_cust_id(String contact_cust_id) {
        this.contact_cust_id = contact_cust_id;
    }
}
