/*
 * Stand-in for the ad SDK's native-ad view binder (the maker's, not available):
 * a holder handed on with the ad; nothing here reads it.
 */
package com.dorroto.sdk.amberadsdk.natived.helper;

public class AmberViewBinder {
}
