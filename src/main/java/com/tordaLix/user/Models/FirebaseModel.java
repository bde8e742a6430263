/*
 * Bean shape that Firebase's reflective mapping needs: a public no-argument constructor, plus a
 * getter and a setter for each of the five String properties. The property names must match the
 * child keys of each stored record.
 */
package com.tordaLix.user.Models;

/**
 * An offer or announcement under Notifications/Offers|Announcements/user, read by FirebaseUI.
 * The message is HTML; status "1" means published.
 */
public class FirebaseModel {

    private String id;
    private String title;
    private String message;
    private String status;
    private String date;

    /**
     * Firebase needs this constructor to create the object before it sets the properties; without
     * it, reading a record into this class fails.
     */
    public FirebaseModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
