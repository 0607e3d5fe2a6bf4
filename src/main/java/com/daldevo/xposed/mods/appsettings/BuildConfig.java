package com.daldevo.xposed.mods.appsettings;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
