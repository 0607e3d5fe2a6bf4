/*
 * Lists stored log records and lets the user wipe them. onCreate reads every record from
 * DatabaseHandler and turns each into an Item holding the app's label, the raw timestamp and the
 * permission count. Each Item also gets a red or green icon depending on the revoke flag. The
 * Items go to Logs_Adapter_G, and a custom action bar is installed whose delete icon asks for
 * confirmation before clearing both the database logs and the in-memory list.
 */
package com.daldevo.xposed.mods.appsettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevo.guard.Logs_Adapter_G;
import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import java.util.ArrayList;
import java.util.List;

public class Logs_list extends ActionBarActivity {

	ListView list_logs;
	List<Item> items_app_logs;
	DatabaseHandler db;
	Logs_Adapter_G adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logs_list);
		list_logs=(ListView) findViewById(R.id.gridview_logs);
		
		db=new DatabaseHandler(getBaseContext());
		
		List<Directory_GS> items=db.get_LOGS();
		items_app_logs = new ArrayList<Item>();
		
		for (int i = 0; i < items.size(); i++) {
			
			
			Bitmap bmp=null;
									// Boolean.valueOf is true only for the text "true" in any
									// letter case; every other value, including null, picks the
									// green icon.
									if(Boolean.valueOf(items.get(i).getIsRevoke()))
									{
										bmp =BitmapFactory.decodeResource(getResources(), R.drawable.hash_red);
										
									}
									
									else
									{
										bmp =BitmapFactory.decodeResource(getResources(), R.drawable.hash_green);
									}
									
			
	    	String app_name=getName(items.get(i).getPackage());
	    	int perm_count=Integer.valueOf(items.get(i).getPerm_Count());
	    	
	    	// The timestamp stays a string here; Logs_Adapter_G parses it later and treats it as
	    	// seconds.
	    	Item itm=new Item(app_name,bmp,items.get(i).getTimeStamp(),perm_count);
	    	
	    	items_app_logs.add(itm);	
			
		}

		
		
		// The adapter keeps this same list object, so clearing items_app_logs and notifying the
		// adapter is enough to empty the screen.
		adapter = new Logs_Adapter_G(items_app_logs,getBaseContext());
		list_logs.setAdapter(adapter);
		///////////////////Action Bar////////////////////////

		try {
			// Any exception or OutOfMemoryError in this block, such as one from a null action bar,
			// is swallowed after the list has already been set up.
			ActionBar actionBar=getSupportActionBar();
			View cView = getLayoutInflater().inflate(R.layout.title_bar, null);

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setBackgroundDrawable(new ColorDrawable(
					Color.parseColor("#f64141")));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			actionBar.setCustomView(cView, layoutParams);

			TextView title_name = (TextView) cView
					.findViewById(R.id.title_name);
			title_name.setText("Logs");

			ImageView img_title = (ImageView) cView
					.findViewById(R.id.img_title);

			img_title.setImageResource(R.drawable.ico_logs);
			
			ImageView img_logs = (ImageView) cView
					.findViewById(R.id.img_logs);

			img_logs.setImageResource(android.R.drawable.ic_menu_delete);
			img_logs.setVisibility(View.VISIBLE);

			img_logs.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Logs_list.this);
					builder.setMessage("Are you sure you want to delete all history?")
					       .setCancelable(false)
					       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
								// Clears the database first, then the shared list, then tells the
								// adapter to redraw; the dialog closes on its own after a button
								// press.
								db.CLear_Logs();
								items_app_logs.clear();	
								adapter.notifyDataSetChanged();
								
					           }
					       })
					       .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.dismiss();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
					
					
				}
			});
		
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {

		}
	
	}
	
	
	
	/**
	 * Looks up the app's display label through the package manager; when NameNotFoundException
	 * leaves ai null, as for an uninstalled package, "???" is returned.
	 */
	private String getName(String packagename)
	{
		final PackageManager pm = getBaseContext().getPackageManager();
				
				ApplicationInfo ai=null;
		try {
			 ai = pm.getApplicationInfo(packagename, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		final String title = (String)((ai != null) ? pm.getApplicationLabel(ai) : "???");
		
		return title;
	}

}
