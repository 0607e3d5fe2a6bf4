/*
 * Test helpers shared by several suites. install registers a package with a label, system flag and
 * requested permissions, and optionally a launcher activity. store creates the database and adds
 * one app row naming its category. store returns its handler, so a caller can keep working with
 * the same database.
 */
package com.daldevo.xposed.mods.appsettings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import org.robolectric.RuntimeEnvironment;

/** Installs apps into Robolectric's package manager and stores categories in the app's database. */
public class TestApps {

    public static void install(String pkg, String label, boolean launchable, boolean system,
            String... permissions) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The varargs array is never null, so an app with no permissions gets an empty array.
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(pm).installPackage(info);
        // Without this MAIN/LAUNCHER filter the package has no launcher activity.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    public static DatabaseHandler store(String pkg, String category) throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Runs on every call; a repeat keeps the rows stored before, as the database test shows.
        db.createDataBase();
        Directory_GS app = new Directory_GS();
        app.setPackage(pkg);
        app.setName(category);
        db.add_Apps(app);
        return db;
    }
}
