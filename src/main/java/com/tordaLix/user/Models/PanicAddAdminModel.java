/*
 * Gson target for the panic reply: a message, plus the stored call nested under
 * panic_add_admin_data_model, read through getters only.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doUpdateAddPanic: the stored panic call.
 */
public class PanicAddAdminModel {

    @SerializedName("message")
    private String message;
    /**
     * Null when the reply carries no panic_add_admin_data_model object, so check it before reading
     * the id or the date.
     */
    @SerializedName("panic_add_admin_data_model")
    private PanicAddAdminDataModel panicAddAdminDataModel;

    public String getMessage() {
        return message;
    }

    public PanicAddAdminDataModel getPanicAddAdminDataModel() {
        return panicAddAdminDataModel;
    }

    /**
     * The panic call as stored.
     */
    public static class PanicAddAdminDataModel {

        @SerializedName("id")
        private String id;
        /**
         * The date is kept as raw text; no parsing or time zone handling happens here.
         */
        @SerializedName("panic_date")
        private String panicDate;

        public String getId() {
            return id;
        }

        public String getPanicDate() {
            return panicDate;
        }
    }
}
