/*
 * A constant holder for the app's own package name, shared across classes.
 */
package com.daldevo.xposed.mods.appsettings;

public class Common {

    /** The app's own package, which names its data folder and its prefs file. */
    public static final String MY_PACKAGE_NAME = "com.daldevo.xposed.mods.appsettings";
}
