/*
 * Turns a list of Item log entries into logs_list_row rows showing the app name, icon bitmap,
 * formatted time and count. getView inflates a new row on each call and fills it inside a try. A
 * bad entry, such as a date string that is not a number, therefore leaves that row partly blank
 * instead of failing.
 */
package com.daldevo.guard;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevo.xposed.mods.appsettings.Item;
import com.daldevo.xposed.mods.appsettings.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Logs_Adapter_G extends BaseAdapter{

	private List<Item> items;
	private Context context;

	public Logs_Adapter_G(List<Item> items,Context context){
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_list_row, null);

		TextView app_date = (TextView) retval.findViewById(R.id.app_date);
		TextView app_name = (TextView) retval.findViewById(R.id.app_name);
		TextView app_count = (TextView) retval.findViewById(R.id.app_count);
		

		ImageView picture = (ImageView) retval.findViewById(R.id.picture);

		try
		{
		final Item item = items.get(i);
		app_name.setText(item.getName());
		app_date.setText(getDateCurrentTimeZone(Long.valueOf(item.getDate())));
		app_count.setText(item.getCount()+"");
		
		picture.setImageBitmap(item.getDrawableId());
		}
		catch(Exception e)
		{

		}

		return retval;
	
	
	}
	
	/**
	 * Multiplies by 1000 to get milliseconds (1500000000 becomes 1500000000000). It then formats
	 * the abbreviated month and day, a line break, and 12-hour hours and minutes; any failure
	 * yields an empty string.
	 */
	public String getDateCurrentTimeZone(long timestamp) {
		// Timestamps arrive in seconds.
		long tt=timestamp*1000;
	  try{
	    Calendar calendar = Calendar.getInstance(Locale.getDefault());
	    calendar.setTimeInMillis(tt);
	   
	String date = DateFormat.format("MMM dd \n  hh:mm", calendar).toString();
	
	   return date;
	  }catch (Exception e) {
	  e.printStackTrace();
	  }
	  return "";
	}
	



}
