/*
 * Gson target for the token refresh reply, read through getters only.
 */
package com.tordaLix.user.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of doGetRefreshToken: the new access token.
 */
public class RefreshTokenModel {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * An int here, so a missing key yields 0, and non-numeric text fails the whole parse with
     * JsonSyntaxException.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
