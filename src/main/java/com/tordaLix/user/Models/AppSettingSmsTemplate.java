/*
 * Read-only Gson holder for one SMS template's subject and body. Each field stays null when its
 * key is missing.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An SMS template (the SOS message).
 */
public class AppSettingSmsTemplate {

    @SerializedName("sms_subject")
    private String smsSubject;
    @SerializedName("sms_content")
    private String smsContent;

    public String getSmsSubject() {
        return smsSubject;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
