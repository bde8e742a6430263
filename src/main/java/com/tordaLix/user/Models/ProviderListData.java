/*
 * Mutable record for one nearby provider, filled field by field through setters and read through
 * getters. Everything except the pickup coordinates is a String. The coordinates are boxed Doubles
 * set through setters that take a primitive double. The class is Serializable and every field is a
 * String or a Double, so a whole instance can be written by Java serialization without extra work.
 */
package com.tordaLix.user.Models;

import java.io.Serializable;

/**
 * A provider near the pickup point, filled from the provider's Firebase record and location.
 * Serializable, so the list can go to the map screen in a Bundle.
 */
public class ProviderListData implements Serializable {

    private String id;
    private String fname;
    private String lname;
    private String propic;
    private String email;
    private String mobile;
    private String status;
    /**
     * The date and the time are held as two separate Strings, and no format is enforced here.
     */
    private String currentDate;
    private String currentTime;
    private String pickUp;
    private String rating;
    private String serviceDes;
    /**
     * miles is text, not a number, so sorting or comparing distances needs a parse first.
     */
    private String miles;
    /**
     * Boxed, so the value is null until its setter runs. A caller that unboxes getPickupLat() or
     * getPickupLon() to a double before then gets a NullPointerException.
     */
    private Double pickupLat;
    private Double pickupLon;

    public ProviderListData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPropic() {
        return propic;
    }

    public void setPropic(String propic) {
        this.propic = propic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getServiceDes() {
        return serviceDes;
    }

    public void setServiceDes(String serviceDes) {
        this.serviceDes = serviceDes;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public Double getPickupLat() {
        return pickupLat;
    }

    /**
     * Takes a primitive, so once this is called the field can no longer be null; the value is
     * autoboxed into the Double field.
     */
    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    public Double getPickupLon() {
        return pickupLon;
    }

    public void setPickupLon(double pickupLon) {
        this.pickupLon = pickupLon;
    }
}
