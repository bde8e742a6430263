// Stand-in for GoogleDirection's Info model (google-direction-library): a distance or duration as the Directions
// web service gives it, the value in metres or seconds and the text for display.
package com.akexorcist.googledirection.model;

public class Info {
    private final String value;
    private final String text;

    public Info(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
