/*
 * Each shadow declares no methods of its own, so every call on these tab classes reaches the
 * framework code.
 */
package com.daldevo.xposed.mods.appsettings;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Pass-through shadows: Robolectric's own tab shadows only record tabs, so the real framework's
 * TabActivity, TabHost and TabSpec run in their place.
 */
public class RealTabs {

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * TabSpec has no framework shadow to build on, so this one extends nothing.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
