/*
 * Stand-in for the Microsoft Live SDK sign-in (see LiveAuthClient): the result of login().
 */
package com.microsoft.live;

public interface LiveAuthListener {

    void onAuthComplete(LiveConnectSession session);

    void onAuthError(Exception error);
}
