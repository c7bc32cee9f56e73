/*
 * Stand-in for the Microsoft Live SDK sign-in (see LiveAuthClient): a signed-in session.
 */
package com.microsoft.live;

import java.util.List;

/**
 * Carries the tokens and scopes one sign-in made, fixed at construction.
 */
public class LiveConnectSession {

    private final String mAccessToken;
    private final String mRefreshToken;
    private final List<String> mScopes;

    LiveConnectSession(String accessToken, String refreshToken, List<String> scopes) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mScopes = scopes;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public List<String> getScopes() {
        return mScopes;
    }
}
