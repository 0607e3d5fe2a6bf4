/*
 * Declares the filter states for setting lists; ALL is the only one.
 */
package com.daldevo.xposed.mods.appsettings;

public class FilterItemComponent {

    /** Which settings a list shows; every setting starts with ALL. */
    public enum FilterState {
        ALL
    }
}
