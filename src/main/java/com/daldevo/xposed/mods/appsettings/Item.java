/*
 * Immutable value holder for one log row: app name, icon bitmap, timestamp string and count, all
 * set once in the constructor.
 */
package com.daldevo.xposed.mods.appsettings;

import android.graphics.Bitmap;

public class Item {

	 
    public final String name;
    /**
     * Holds a decoded Bitmap that the adapter sets directly on the row's image view.
     */
    public final Bitmap drawableId;
    public final String date;
    public final int count;

 
    public Item(String name,Bitmap drawableId,String date,int count){
        this.name = name;
        this.drawableId =drawableId;
        this.date = date;
        this.count = count;
    }

 

    public String getName() {
        return name;
    }
    
    public Bitmap getDrawableId() {
        return drawableId;
    }
    
    public String getDate() {
        return date;
    }
    
    public int getCount() {
        return count;
    }
    
}
