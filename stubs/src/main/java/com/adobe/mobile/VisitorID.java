/*
 * Stand-in for the maker's mobile marketing SDK (com.adobe.mobile), which can't be had here:
 * the authentication states of a visitor id.
 */
package com.adobe.mobile;

public class VisitorID {

    public enum VisitorIDAuthenticationState {
        VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED,
        VISITOR_ID_AUTHENTICATION_STATE_LOGGED_OUT
    }
}
