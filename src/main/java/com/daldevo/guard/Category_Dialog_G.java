/*
 * Shows a single-choice list of category names loaded from the database so that one app package
 * can be given a category. The package arrives as the "package_name" intent extra. onCreate fills
 * the list and looks up the package's stored category to pre-check a row and set is_already_added.
 * As rows are tapped, the current choice is kept in category. The add button writes a
 * package-to-category record through DatabaseHandler only when is_already_added is false, then
 * closes the activity either way.
 */
package com.daldevo.guard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.InertCheckBox;
import com.daldevo.xposed.mods.appsettings.R;
import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import java.util.ArrayList;
import java.util.List;

public class Category_Dialog_G extends Activity {

	ListView List_cat;
	 Button btn_add;
	ArrayList<String> arrayList_cat;
	
	String category;
	/**
	 * Boxed flag that every path through onCreate sets (each matching branch, the fallback branch
	 * or the catch), so the add button never reads it as null.
	 */
	Boolean is_already_added;
	String package_name;
	DatabaseHandler db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cat_dialog);
		
		db=new DatabaseHandler(this);
		btn_add=(Button) findViewById(R.id.btn_add);
		List_cat = (ListView) findViewById(R.id.listView_distance);
		
		
		arrayList_cat=new ArrayList<String>();
		
		List<Directory_GS> dir=db.getAll_Category();
		
		for (Directory_GS directory_GS : dir) {
			arrayList_cat.add(directory_GS.getName());
		}
		
		try{
			// getExtras returns null when the intent carries no extras; the resulting exception is
			// swallowed and package_name stays null.
			package_name=getIntent().getExtras().getString("package_name");

		}
		catch(Exception e)
		{
			
		}

	
		SingleListAdapter arrayAdapter_distance = new SingleListAdapter(Category_Dialog_G.this,arrayList_cat);
		List_cat.setAdapter(arrayAdapter_distance);
		try {
			// Any exception from here on, such as from a null lookup result or from indexing past
			// the size of the list, lands in the catch. The catch falls back to "Default" with the
			// fifth row checked.
			Directory_GS dir_cat=db.Get_App_Category(package_name);
			category=dir_cat.getCategory();
			
			List_cat.setSelected(true);
			
			
			
			// Only the first five category names are compared; a stored category matching one of
			// them checks that row and marks the package as already assigned.
			if(category.equals(arrayList_cat.get(0)))
			{
				List_cat.setItemChecked(0, true);
				is_already_added=true;
			}
			
			else if(category.equals(arrayList_cat.get(1)))
			{
				List_cat.setItemChecked(1, true);
				is_already_added=true;
			}
			else if(category.equals(arrayList_cat.get(2)))
			{
				is_already_added=true;
				List_cat.setItemChecked(2, true);
			}
			
			else if(category.equals(arrayList_cat.get(3)))
			{
				List_cat.setItemChecked(3, true);
				is_already_added=true;
			}
			else if(category.equals(arrayList_cat.get(4)))
			{
				List_cat.setItemChecked(4, true);
				is_already_added=true;
			}
			else
			{
				// A stored category that matches none of the first five rows counts as not yet
				// added and pre-checks the first row.
				is_already_added=false;
				List_cat.setItemChecked(0, true);
				
			}
			
		} catch (Exception e) {
			is_already_added=false;
			
			category="Default";
			List_cat.setItemChecked(4, true);
		}
		
		
		List_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			
				 TextView sin = (TextView) view.findViewById(R.id.singleitemId);
				 // The choice is read from the tapped row's text view rather than the backing
				 // list, so category holds exactly what that row displays.
				 category= sin.getText().toString();
				 List_cat.invalidate();
			}
		});
		
		setListViewHeightBasedOnChildren(List_cat, arrayAdapter_distance);
		
		
		 btn_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					

					// When the package already has a category, tapping another row changes
					// category but nothing is stored.
					if (!is_already_added)
					{
					Directory_GS app=new Directory_GS();
					
					// The record keeps the category in its name field and the app in its package
					// field.
					app.setName( category);
					app.setPackage( package_name);
					db.add_Apps(app);
					
					}
					else
					{
						// Both branches close the dialog.
						Toast.makeText(getBaseContext(), "Already Added", Toast.LENGTH_SHORT).show();
						
					}
					finish();
				}
			});
		 
		
	}
	
	
	
	
	 /**
	  * Makes the list tall enough for every row, plus half again of the rows' height.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView,SingleListAdapter listAdapter) {
	        // Each row is inflated fresh and measured with a zero (unspecified) measure spec, then
	        // half again is added to the sum, plus the dividers. For example, 5 rows of 40 px give
	        // 200 + 100 = 300, and 4 dividers of 2 px bring it to 308 px. A null adapter leaves
	        // the list untouched.
	        if (listAdapter != null) {
	            int numberOfItems = listAdapter.getCount();

	            // Get total height of all items.
	            int totalItemsHeight = 0;
	            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
	                View item = listAdapter.getView(itemPos, null, listView);
	                item.measure(0, 0);
	                totalItemsHeight += item.getMeasuredHeight();
	            }

	            // Add half of the measured height as extra room.
	            totalItemsHeight += totalItemsHeight / 2;

	            // Get total height of all item dividers.
	            int totalDividersHeight = listView.getDividerHeight()
	                    * (listAdapter.getCount() - 1);

	            // Set list height.
	            ViewGroup.LayoutParams params = listView.getLayoutParams();
	            params.height = totalDividersHeight + totalItemsHeight;
	            listView.setLayoutParams(params);
	            listView.requestLayout();
	        }

	    }

	    /**
	     * Uses the same measuring without the extra half, so 5 rows of 40 px with 2 px dividers
	     * give 208 px. Returns true when the height was set and false for a null adapter.
	     */
	    public static boolean setListViewHeightBsasedOnItems(ListView listView,
	            ArrayAdapter listAdapter) {
	    	
	        if (listAdapter != null) {
	            // Get total height of all items.
	            int numberOfItems = listAdapter.getCount();
	            int totalItemsHeight = 0;
	            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
	                View item = listAdapter.getView(itemPos, null, listView);
	                item.measure(0, 0);
	                totalItemsHeight += item.getMeasuredHeight();
	            }
	            // Get total height of all item dividers.
	            int totalDividersHeight = listView.getDividerHeight()
	                    * (numberOfItems - 1);

	            // Set list height.
	            ViewGroup.LayoutParams params = listView.getLayoutParams();
	            params.height = totalItemsHeight + totalDividersHeight;
	            listView.setLayoutParams(params);
	            listView.requestLayout();

	            return true;

	        } else {
	            return false;
	        }

	    }
	    
	    /**
	     * Inner adapter over the category names; each row is inflated from single_choice_items
	     * with its name in singleitemId, and item ids are simply positions.
	     */
	    public class SingleListAdapter extends BaseAdapter {
	        Context ctx;
	        LayoutInflater lInflater;
	        List<String> data;

	        SingleListAdapter(Context context, List<String> data) {
	            ctx = context;
	            this.data = data;
	            lInflater = (LayoutInflater) ctx
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        }

	        // кол-во элементов
	        @Override
	        public int getCount() {
	            return data.size();
	        }

	        // элемент по позиции
	        @Override
	        public Object getItem(int position) {
	            return data.get(position);
	        }

	        // id по позиции
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        // пункт списка
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // используем созданные, но не используемые view
	            View view = convertView;
	            // Inflates only when the list hands over no recycled view to reuse.
	            if (view == null) {
	                view = lInflater.inflate(R.layout.single_choice_items, parent,
	                        false);
	            }

	            ((TextView) view.findViewById(R.id.singleitemId)).setText(data
	                    .get(position));

	            final InertCheckBox chk = (InertCheckBox) view
	                    .findViewById(R.id.singleitemCheckBox);

	            // The listener only logs the new state under the tag "isChecked"; it changes
	            // neither category nor the database.
	            chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView,
	                        boolean isChecked) {

	                    Log.e("isChecked", "" + isChecked);

	                }
	            });

	            return view;
	        }

	      
	    }

}
