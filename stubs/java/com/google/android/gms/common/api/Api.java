/* Stand-in for Google Play services, which can't be had here: names an API a client connects to. */
package com.google.android.gms.common.api;

public class Api {
}
