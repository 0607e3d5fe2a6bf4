/*
 * Defines the app's custom broadcast permission name as a string constant.
 */
package com.daldevo.xposed.mods.appsettings;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String BROADCAST_PERMISSION = "com.daldevo.xposed.mods.appsettings.BROADCAST_PERMISSION";
    }
}
