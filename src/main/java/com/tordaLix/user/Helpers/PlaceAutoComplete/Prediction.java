package com.tordaLix.user.Helpers.PlaceAutoComplete;

/** One place suggestion of the Places autocomplete service: its text and its place id. */
public class Prediction {
    private final String description;
    private final String placeId;

    public Prediction(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return description;
    }
}
