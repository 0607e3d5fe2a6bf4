/*
 * Shows the device's launchable non-system apps in one tab per category read from the app
 * database, and opens ApplicationSettings for an app when its row is tapped. onCreate checks for
 * root, builds the tabs from the category rows, registers the package-added receiver and starts
 * Package_Service_G, and every onResume reloads the lists through Reset_List and the
 * LoadApplications task. That task looks up each app's stored category and active flag off the UI
 * thread, fills per-category lists whose indices line up with the matching status lists, and
 * onPostExecute hands them to new adapters. A long press on the Default tab offers the category
 * names; choosing one stores the package under that category and reloads. Static helpers detect
 * root, and extractLogToFileAndWeb asks su to grant READ_LOGS.
 */
package com.daldevo.xposed.mods.appsettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevo.guard.ApplicationAdapter_G;
import com.daldevo.guard.Package_Service_G;
import com.daldevo.xposed.mods.appsettings.FilterItemComponent.FilterState;
import com.daldevo.xposed.mods.appsettings.settings.ApplicationSettings;
import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab host activity for the app lists; the lint suppression covers the MODE_WORLD_READABLE
 * preferences opened in onCreate.
 */
@SuppressLint("WorldReadableFiles")
public class XposedModActivity extends TabActivity {

    /**
     * Points at the XML file backing the "ModSettings" preferences opened in onCreate; onCreate
     * makes it readable by all users.
     */
    private static File prefsFile = new File(	
            Environment.getDataDirectory(), "data/" + Common.MY_PACKAGE_NAME + "/shared_prefs/ModSettings.xml");
    private static File backupPrefsFile = new File(
            Environment.getExternalStorageDirectory(), "AppSettings-Backup.xml");

    /**
     * Preferences named "ModSettings", stored in prefsFile.
     */
    private SharedPreferences prefs;
    /**
     * Setting keys and labels built by loadSettings, each starting with FilterState.ALL.
     */
    private List<SettingInfo> settings;
    /**
     * Assigned in onCreate after tabinitilize; LoadApplications and the context menu read it, and
     * both run only after onCreate has set it.
     */
    private PackageManager packageManager = null;
    /**
     * One app list per tab. Reset_List swaps each for a new empty list, and LoadApplications fills
     * them by category.
     */
    private List<ApplicationInfo> applist_media = null;
    private List<ApplicationInfo> applist_messaging = null;
    private List<ApplicationInfo> applist_security = null;
    private List<ApplicationInfo> applist_browser = null;
    private List<ApplicationInfo> applist_default = null;
    /**
     * Status strings from Directory_GS.getIsActive, index-matched with the same category's app
     * list so the click handlers can read both with one position; "?" when the database lookup
     * failed.
     */
    private List<String> active_media = null;
    private List<String> active_messaging = null;
    private List<String> active_security = null;
    private List<String> active_browser = null;
    private List<String> active_default = null;
    /**
     * Replaced with new adapters on every reload in onPostExecute.
     */
    private ApplicationAdapter_G listadaptor_default = null;
    private ApplicationAdapter_G listadaptor_media = null;
    private ApplicationAdapter_G listadaptor_messaging = null;
    private ApplicationAdapter_G listadaptor_security = null;
    private ApplicationAdapter_G listadaptor_browser = null;
    private TabHost tabHost;
    private Resources res;
    /**
     * Tab content lists: lstApps_cat_1 to 4 hold media, messaging, security and browser, and
     * lstApps_cat_5 holds the default category.
     */
    ListView list_media, list_messaging, list_security, list_browser, list_default;
    /**
     * Package under the last long-pressed default-list row, set in onCreateContextMenu and read in
     * onContextItemSelected.
     */
    String selected_pkg;
    /**
     * Application context kept in a static field, set in onCreate.
     */
    static Context mcotext;
    DatabaseHandler db;

    /**
     * Category rows in the order getAll_Category returns them; tab order, list routing and the
     * last-entry-is-default rule all depend on it.
     */
    List<Directory_GS> tabs_list;
    private static final String TAG = "LOG_APPGUARD";

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file is made readable by all users before the preferences are opened in
        // world-readable mode.
        prefsFile.setReadable(true, false);
        prefs = getSharedPreferences("ModSettings", Context.MODE_WORLD_READABLE);

        // Builds the settings list; it needs string resources only, so it can run before the
        // layout is set.
        loadSettings();

        // Custom title features have to be requested before setContentView, and setFeatureInt can
        // only be applied after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar); 

        // Without root the activity shows a toast and calls finish(), which only schedules
        // closing; the rest of onCreate still runs.
        if (isRooted()) {
            try {
                // Closing its input lets the su shell exit once root has been asked for.
                Runtime.getRuntime().exec("su").getOutputStream().close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getBaseContext(), "Device not Rooted",Toast.LENGTH_SHORT).show();
            finish();
        }

        // The logs icon in the title bar opens Logs_list.
        View v=findViewById(R.id.img_logs);
        v.setClickable(true);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), Logs_list.class);
                startActivity(i);

            }
        });

        // Empty lists so click handlers and the context menu have something to index before the
        // first load finishes.
        applist_default = new ArrayList<ApplicationInfo>();
        applist_browser = new ArrayList<ApplicationInfo>();
        applist_security = new ArrayList<ApplicationInfo>();
        applist_messaging = new ArrayList<ApplicationInfo>();
        applist_media = new ArrayList<ApplicationInfo>();

        active_default = new ArrayList<String>();
        active_browser = new ArrayList<String>();
        active_security = new ArrayList<String>();
        active_messaging = new ArrayList<String>();
        active_media = new ArrayList<String>();

        list_default = (ListView) findViewById(R.id.lstApps_cat_5);
        list_browser = (ListView) findViewById(R.id.lstApps_cat_4);
        list_security = (ListView) findViewById(R.id.lstApps_cat_3);
        list_messaging = (ListView) findViewById(R.id.lstApps_cat_2);
        list_media = (ListView) findViewById(R.id.lstApps_cat_1);


        // All five lists get a long-press menu, but onCreateContextMenu adds items only for the
        // default list.
        registerForContextMenu(list_default);
        registerForContextMenu(list_security);
        registerForContextMenu(list_browser);
        registerForContextMenu(list_messaging);
        registerForContextMenu(list_media);

        mcotext=getApplicationContext();

        // The database has to exist before tabinitilize, which reads the category rows from it.
        db=new DatabaseHandler(this);
        try {
            db.createDataBase();


        } catch (IOException e) {
            e.printStackTrace();
        }

        // Builds the tabs and fills tabs_list, which the tab listener and LoadApplications read
        // later.
        tabinitilize();

        packageManager = getPackageManager();
        // Every tab gets the unselected background and grey title; then the current tab's title
        // turns white and its parent view takes the selected_tab background.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.ico_tab_backgroung);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.ico_tab_backgroung);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
            tv.setTextColor(Color.parseColor("#6d6d70"));
        }
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.ico_tab_backgroung);
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); 
        tv.setTextColor(Color.parseColor("#ffffff"));

        ((View)tv.getParent()).setBackgroundResource(R.drawable.selected_tab);

        // Restyles the tabs on each change in the same way onCreate styled the first tab.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {

                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

                    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.ico_tab_backgroung); // unselected
                    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
                    tv.setTextColor(Color.parseColor("#6d6d70"));
                }
                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.ico_tab_backgroung);
                TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); 
                tv.setTextColor(Color.parseColor("#ffffff"));
                ((View)tv.getParent()).setBackgroundResource(R.drawable.selected_tab);
                String s=tabId+" test";

                for (int i = 0; i < tabs_list.size(); i++) {

                    if(s.contains(tabs_list.get(i).getName()))
                    {
                    }
                }
            }
        });
        // Listens for package-added broadcasts with the service's static receiver; onDestroy
        // unregisters it, and a failure here is ignored.
        try {
            // Register App installation Receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
            // Package broadcasts carry a package: URI, so the filter needs this scheme or it
            // matches none of them.
            intentFilter.addDataScheme("package");
            registerReceiver(Package_Service_G.mReceiver, intentFilter);
        } catch (Exception e) {

        }

        // Starts Package_Service_G, whose receiver was just registered.
        Intent intent1 = new Intent(getApplicationContext(), Package_Service_G.class);

        startService(intent1);

        // Default rows always send "1" as the active flag and "default" as cat_id; they never read
        // active_default. The row position doubles as the request code.
        list_default.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist_default.get(position);

                try {
                    Intent intent = new Intent(getApplicationContext(), ApplicationSettings.class);
                    intent.putExtra("package", app.packageName);
                    intent.putExtra("active","1");
                    intent.putExtra("cat_id","default");

                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Browser rows send cat_id "4" and the status at the same position in active_browser; the
        // position is valid in both lists because LoadApplications appends to them together.
        list_browser.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist_browser.get(position);

                try {
                    Intent intent = new Intent(getApplicationContext(), ApplicationSettings.class);
                    intent.putExtra("package", app.packageName);
                    intent.putExtra("active",active_browser.get(position));
                    intent.putExtra("cat_id","4");

                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Media rows send cat_id "1" and their status from active_media at the same index.
        list_media.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist_media.get(position);

                try {
                    Intent intent = new Intent(getApplicationContext(), ApplicationSettings.class);
                    intent.putExtra("package", app.packageName);
                    intent.putExtra("active", active_media.get(position));
                    intent.putExtra("cat_id","1");

                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Messaging rows send cat_id "2" and their status from active_messaging.
        list_messaging.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist_messaging.get(position);

                try {
                    Intent intent = new Intent(getApplicationContext(), ApplicationSettings.class);
                    intent.putExtra("package", app.packageName);
                    intent.putExtra("active", active_messaging.get(position));
                    intent.putExtra("cat_id","2");

                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Security rows send cat_id "3" and their status from active_security.
        list_security.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo app = applist_security.get(position);

                try {
                    Intent intent = new Intent(getApplicationContext(), ApplicationSettings.class);
                    intent.putExtra("package", app.packageName);
                    intent.putExtra("active", active_security.get(position));
                    intent.putExtra("cat_id","3");

                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(XposedModActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Adds one tab per database category, naming it after the category and giving it the next
     * content layout, then styles the tab views. There are five layouts, so a sixth category would
     * make list_lay.get throw IndexOutOfBoundsException.
     */
    private void tabinitilize()

    {
        res = getResources(); // Resource object to get Drawables
        tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Reusable TabSpec for each tab

        List<Integer> list_lay=new ArrayList<Integer>();
        list_lay.add(R.id.layoutTab1);
        list_lay.add(R.id.layoutTab2);
        list_lay.add(R.id.layoutTab3);
        list_lay.add(R.id.layoutTab4);
        list_lay.add(R.id.layoutTab5);

        // Requires db to be created; the order returned here fixes which layout and list each
        // category gets.
        tabs_list=db.getAll_Category();
        int i=0;
        for (Directory_GS directory_GS : tabs_list) {

            spec = tabHost.newTabSpec(directory_GS.getName())
                    .setIndicator(directory_GS.getName())
                    .setContent(list_lay.get(i));

            i++;

            tabHost.addTab(spec);
        }

        // Makes the first category tab current.
        tabHost.setCurrentTab(0);
        tabHost.setBackgroundResource(R.drawable.ico_tab_backgroung); // unselected
        // Titles are centered, bold, 15 sp and may wrap over several lines, and each title fills
        // its tab's height.
        int tabCount = tabHost.getTabWidget().getTabCount();
        for (i = 0; i < tabCount; i++) {

            View view = tabHost.getTabWidget().getChildTabViewAt(i);

            if (view == null) {

                continue;
            }

            // For example, a height of 45 becomes (int) 43.2, which is 43, because the cast
            // truncates.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Shrinks each tab to 96% of its height.
            layoutParams.height = (int) (layoutParams.height * .96);
            View textView = view.findViewById(android.R.id.title);

            if (textView instanceof TextView) {

                ((TextView) textView).setGravity(Gravity.CENTER);
                ((TextView) textView).setSingleLine(false); // Allow multiple lines
                ((TextView) textView).setTypeface(null, Typeface.BOLD); // Bold text
                ((TextView) textView).setTextSize(15); // Sets text size
                textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }
        }

        // Every title starts white; onCreate then greys all but the current one.
        for (i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.ico_tab_backgroung); // unselected
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
            tv.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    /**
     * Returns a new list holding only the apps that have a launch intent and lack FLAG_SYSTEM; the
     * input list is not changed.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {

        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo info : list) {

            // Each app is checked in its own try, so a lookup that throws drops only that app.
            try {
                // only launchable non-system apps
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null

                        && !isSystemPackage(info))
                {

                    applist.add(info);

                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * True when FLAG_SYSTEM is set in the app's flags.
     */
    private boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Fills settings with each preference key path and its label from string resources, in display
     * order.
     */
    private void loadSettings() {
        settings = new ArrayList<SettingInfo>();

        settings.add(new SettingInfo("/dpi", getString(R.string.settings_dpi)));
        settings.add(new SettingInfo("/font-scale", getString(R.string.settings_fontscale)));
        settings.add(new SettingInfo("/screen", getString(R.string.settings_screen)));
        settings.add(new SettingInfo("/tablet", getString(R.string.settings_xlargeres)));
        settings.add(new SettingInfo("/res-on-widgets", getString(R.string.settings_resonwidgets)));
        settings.add(new SettingInfo("/locale", getString(R.string.settings_locale)));

        settings.add(new SettingInfo("/fullscreen", getString(R.string.settings_fullscreen)));
        settings.add(new SettingInfo("/no-title", getString(R.string.settings_notitle)));
        settings.add(new SettingInfo("/screen-on", getString(R.string.settings_screenon)));
        settings.add(new SettingInfo("/allow-on-lockscreen", getString(R.string.settings_showwhenlocked)));
        settings.add(new SettingInfo("/resident", getString(R.string.settings_resident)));
        settings.add(new SettingInfo("/no-fullscreen-ime", getString(R.string.settings_nofullscreenime)));
        settings.add(new SettingInfo("/orientation", getString(R.string.settings_orientation)));

        settings.add(new SettingInfo("/insistent-notif", getString(R.string.settings_insistentnotif)));
        settings.add(new SettingInfo("/no-big-notifications", getString(R.string.settings_nobignotif)));
        settings.add(new SettingInfo("/ongoing-notif", getString(R.string.settings_ongoingnotif)));
        settings.add(new SettingInfo("/notif-priority", getString(R.string.settings_notifpriority)));

        settings.add(new SettingInfo("/recents-mode", getString(R.string.settings_recents_mode)));
        settings.add(new SettingInfo("/mute", getString(R.string.settings_mute)));

        settings.add(new SettingInfo("/legacy-menu", getString(R.string.settings_legacy_menu)));

        settings.add(new SettingInfo("/revoke-perms", getString(R.string.settings_permissions)));
    }

    /**
     * Pairs a setting key with its label and a filter state that starts at ALL.
     */
    private static class SettingInfo {
        String settingKey;
        String label;
        FilterState filter;

        SettingInfo(String setting, String label) {
            this.settingKey = setting;
            this.label = label;
            this.filter = FilterState.ALL;
        }
    }
    /**
     * Reports root on the first hit among three checks: test-keys in the build tags, a
     * Superuser.apk under /system/app, or a "which su" that exits with 0.
     */
    public static boolean isRooted() {		
        boolean isrooted = false;

        // Build.TAGS can be null, hence the null check before contains.
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            isrooted = true;
        } else {
            try {
                File file = new File("/system/app/Superuser.apk");
                if (file.exists()) {

                    isrooted = true;
                }
            } catch (Exception e) {
            }
            // Tries which at its two system paths and then through the PATH.
            if (!isrooted) {
                isrooted = canExecuteCommand("/system/xbin/which su")
                        || canExecuteCommand("/system/bin/which su")
                        || canExecuteCommand("which su");
            }
        }
        return isrooted;
    }


    /**
     * True when the command runs and exits with status 0, so a which that finds nothing does not
     * count.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        try {
            // waitFor blocks until the command exits, and onCreate calls this on the UI thread.
            executedSuccesfully = Runtime.getRuntime().exec(command).waitFor() == 0;
        } catch (Exception e) {
            executedSuccesfully = false;

        }
        return executedSuccesfully;
    }

    /**
     * Reloads the lists on every return to the activity, including the first start and the return
     * from ApplicationSettings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Reset_List();

    }

    @Override
    protected void onDestroy() {
        // Releases the receiver that onCreate registered.
        try {
            // Exceptions are ignored, since onCreate may have failed to register the receiver.
            unregisterReceiver(Package_Service_G.mReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Starts a fresh load of all five lists and their status lists.
     */
    private void Reset_List() {

        try {
            // Gives LoadApplications new lists to fill, so the current adapters keep theirs until
            // onPostExecute replaces them.
            applist_browser = new ArrayList<ApplicationInfo>();
            applist_default = new ArrayList<ApplicationInfo>();
            applist_media = new ArrayList<ApplicationInfo>();
            applist_messaging = new ArrayList<ApplicationInfo>();
            applist_security = new ArrayList<ApplicationInfo>();
            active_browser = new ArrayList<String>();
            active_default = new ArrayList<String>();
            active_media = new ArrayList<String>();
            active_messaging = new ArrayList<String>();
            active_security = new ArrayList<String>();
        } catch (Exception e) {
        }

        // An AsyncTask runs only once, so each reload creates a new task.
        new LoadApplications().execute();
    }	

    /**
     * Sorts the installed apps into the category lists on a background thread; onPreExecute shows
     * a progress dialog, and onPostExecute builds the adapters and dismisses it.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and reads packageManager, db and the list fields that
            // Reset_List just replaced.
            List<ApplicationInfo> loaded_apklist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            String cat;
            String active;
            for (int i = 0; i < loaded_apklist.size(); i++) {
                // "?" marks a value the database lookup did not supply.
                cat="?";
                active="?";
                try {

                    Directory_GS cat_gs=db.Get_App_Category(loaded_apklist.get(i).packageName);
                    cat=cat_gs.getCategory();
                    // A stored category X becomes "X test", and the checks below test it with
                    // contains against each tab name, so a category name that is a substring of
                    // another matches both.
                    cat=cat+" test";
                    // If getCategory succeeded but this call threw, cat keeps its " test" value
                    // and active stays "?".
                    active=cat_gs.getIsActive();

                } catch (Exception e) {
                    // A failed lookup only logs; the app is still sorted below using whatever cat
                    // holds.
                    e.printStackTrace();
                }
                try {

                    // cat stays "?" only when the lookup threw before its first assignment. Apps
                    // whose lookup failed and apps stored under the last category ("Default")
                    // reach the default list.
                    if(cat.equals("?") || cat.contains(tabs_list.get(tabs_list.size()-1).getName()))
                    {
                        // Default apps get no entry in active_default, so it stays empty.
                        applist_default.add(loaded_apklist.get(i));
                    }
                    else
                    {
                        // Indices follow the order of getAll_Category, which is also the order
                        // tabinitilize added the tabs, so j values 0 to 3 map to the media,
                        // messaging, security and browser lists. The loop stops one short of the
                        // last category, which the branch above sorts into the default list.
                        for (int j = 0; j < tabs_list.size()-1; j++) {

                            // contains is not exclusive: an app whose category text contains two
                            // of the first four names is added to both lists.
                            if(cat.contains(tabs_list.get(j).getName()))
                            {

                                if(j==0)
                                {
                                    applist_media.add(loaded_apklist.get(i));
                                    active_media.add(active);
                                }
                                else if(j==1)
                                {
                                    applist_messaging.add(loaded_apklist.get(i));
                                    active_messaging.add(active);
                                }else if(j==2)
                                {
                                    applist_security.add(loaded_apklist.get(i));
                                    active_security.add(active);
                                }else if(j==3)
                                {
                                    applist_browser.add(loaded_apklist.get(i));
                                    active_browser.add(active);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Results go through the shared list fields, so there is nothing to return.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread; each adapter is built in its own try so one failure leaves the
         * other lists still set.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                listadaptor_default = new ApplicationAdapter_G(XposedModActivity.this,
                        R.layout.snippet_list_row, applist_default, active_default);
                list_default.setAdapter(listadaptor_default);

            } catch (Exception e) {
            }
            try {
                listadaptor_browser = new ApplicationAdapter_G(XposedModActivity.this,
                        R.layout.snippet_list_row, applist_browser, active_browser);
                list_browser.setAdapter(listadaptor_browser);

            } catch (Exception e) {
            }
            try {
                listadaptor_media = new ApplicationAdapter_G(XposedModActivity.this,
                        R.layout.snippet_list_row, applist_media, active_media);
                list_media.setAdapter(listadaptor_media);

            } catch (Exception e) {
            }
            try {
                listadaptor_messaging = new ApplicationAdapter_G(XposedModActivity.this,
                        R.layout.snippet_list_row, applist_messaging, active_messaging);
                list_messaging.setAdapter(listadaptor_messaging);

            } catch (Exception e) {
            }         
            try {
                listadaptor_security = new ApplicationAdapter_G(XposedModActivity.this,
                        R.layout.snippet_list_row, applist_security, active_security);
                list_security.setAdapter(listadaptor_security);

            } catch (Exception e) {
            }
            // Closes the dialog opened in onPreExecute.
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // Shown on the UI thread before doInBackground starts.
            progress = ProgressDialog.show(XposedModActivity.this, null,            
                    "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }        
    }

    /**
     * Only the default list gets a menu: its header is the app label, selected_pkg records the
     * package, and there is one item per category, whose id and order are its index in
     * getAll_Category.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,

            ContextMenuInfo menuInfo) {

        if (v.getId() == R.id.lstApps_cat_5) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // info.position indexes applist_default, the list backing the pressed row.
            menu.setHeaderTitle(applist_default.get(info.position).loadLabel(packageManager));
            selected_pkg=applist_default.get(info.position).packageName;

            List<Directory_GS> gs=db.getAll_Category();
            // The array is used only for its length, the number of categories.
            String[] menuItems=new String[gs.size()];
            for (int i = 0; i<menuItems.length; i++) {

                menu.add(Menu.NONE, i, i, gs.get(i).getName());

            }

        }

    }
    /**
     * Maps the item id back to a category by reading getAll_Category again, which needs the same
     * order as when the menu was built, then stores selected_pkg under that name and reloads the
     * lists.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        List<Directory_GS> gs=db.getAll_Category();
        String menuItemName =gs.get(menuItemIndex).getName();

        // The new row holds only the chosen category name and the package.
        Directory_GS app = new Directory_GS();
        app.setName(menuItemName);
        app.setPackage(selected_pkg);
        db.add_Apps(app);
        Reset_List();

        return true;
    }

    /**
     * Checks whether this package already holds READ_LOGS; if not and the device runs Jelly Bean
     * or later, it runs "pm grant" through su and toasts if that fails. Below Jelly Bean it only
     * logs the missing permission.
     */
    public void extractLogToFileAndWeb() {

        String pname = getPackageName();

        /*
         * On Jelly Bean and later the READ_LOGS permission has to be granted
         * through su.
         */

        String[] CMDLINE_GRANTPERMS = { "su", "-c", null };

        /* we have READ_LOGS -- we're done */
        if (getPackageManager().checkPermission(Manifest.permission.READ_LOGS, pname) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG,"we have the READ_LOGS permission already!");

        } else { /* No, we do not have the READ_LOGS permission */
            Log.d(TAG,"we do not have the READ_LOGS permission!");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // so it is JellyBeans
                Log.d(TAG,"Working around JellyBeans 'feature'..." );

                /* ask su to grant us READ_LOGS */
                try {
                    // The null slot is filled with the whole pm grant command, which su -c runs as
                    // one string.
                    CMDLINE_GRANTPERMS[2]=String.format("pm grant %s android.permission.READ_LOGS", pname);
                    Process p = Runtime.getRuntime().exec(CMDLINE_GRANTPERMS);
                    int res = p.waitFor();
                    Log.d(TAG,"exec returned: " + res);
                    // A non-zero exit status is turned into an exception so that the catch below
                    // handles it with the same log entry and toast as a failed exec.
                    if (res != 0) throw new Exception("failed to become root");
                } catch (Exception e) {
                    Log.d(TAG, "exec(): " + e);
                    Toast.makeText(getApplicationContext(), "Failed to obtain READ_LOGS permission", Toast.LENGTH_LONG).show();

                }
            }
        }

    }
}
