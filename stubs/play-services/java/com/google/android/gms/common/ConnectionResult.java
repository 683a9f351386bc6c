/*
 * Stand-in for Google Play services (not available on this machine): only the members the app
 * calls, keeping what the app asked of the map so that it can be read back.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
