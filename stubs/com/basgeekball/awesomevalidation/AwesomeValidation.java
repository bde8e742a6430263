// Stand-in for AwesomeValidation (awesome-validation, not served here), BASIC style: each rule ties an EditText of
// an activity to a pattern its whole text must match; validate() marks the failing fields with their error text,
// clears the error of the passing ones and puts the focus on the first failing field.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        rules.add(new Rule(activity, viewId, pattern, activity.getString(errMsgId)));
    }

    /** True when every field matches its patterns. A field failing several rules shows the first one's error. */
    public boolean validate() {
        Map<EditText, String> errors = new LinkedHashMap<>();
        for (Rule rule : rules) {
            EditText field = rule.activity.findViewById(rule.viewId);
            if (field == null) {
                continue;
            }
            boolean matches = rule.pattern.matcher(field.getText().toString()).matches();
            if (!errors.containsKey(field) || errors.get(field) == null) {
                errors.put(field, matches ? null : rule.errorMessage);
            }
        }
        EditText firstFailing = null;
        for (Map.Entry<EditText, String> entry : errors.entrySet()) {
            entry.getKey().setError(entry.getValue());
            if (entry.getValue() != null && firstFailing == null) {
                firstFailing = entry.getKey();
            }
        }
        if (firstFailing != null) {
            firstFailing.requestFocus();
        }
        return firstFailing == null;
    }

    private static final class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final String errorMessage;

        Rule(Activity activity, int viewId, Pattern pattern, String errorMessage) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.errorMessage = errorMessage;
        }
    }
}
