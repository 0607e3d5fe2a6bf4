/*
 * Tests the per-app settings screen. Opened for an installed app in category 1, the permissions
 * the category does not allow start checked. Save then writes the preferences, marks the app
 * active, logs one entry and finishes with RESULT_OK. Opened for a package that is not installed,
 * it toasts and closes.
 */
package com.daldevo.xposed.mods.appsettings.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.daldevo.xposed.mods.appsettings.R;
import com.daldevo.xposed.mods.appsettings.TestApps;
import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest {

    private static ApplicationSettings open(String pkg, String active, String catId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationSettings.class)
                .putExtra("package", pkg).putExtra("active", active).putExtra("cat_id", catId);
        return Robolectric.buildActivity(ApplicationSettings.class, intent).setup().get();
    }

    @Test
    public void savingAppliesTheCategoryRulesAndLogsThem() throws Exception {
        TestApps.install("com.example.player", "Player", true, false, "android.permission.INTERNET",
                "android.permission.READ_CONTACTS", "android.permission.CAMERA");
        // Storing the app gives it a row, which the save then marks active.
        DatabaseHandler db = TestApps.store("com.example.player", "Media");

        ApplicationSettings screen = open("com.example.player", "1", "1");
        ListView permissions = (ListView) screen.findViewById(R.id.perm_list);
        assertFalse(permissions.isItemChecked(0));
        // Only READ_CONTACTS starts checked, so category 1 allows INTERNET and CAMERA but not
        // READ_CONTACTS.
        assertTrue(permissions.isItemChecked(1));
        assertFalse(permissions.isItemChecked(2));
        screen.findViewById(R.id.btn_save).performClick();

        // Reads back the file by the same name the screen writes.
        SharedPreferences prefs = screen.getSharedPreferences("ModSettings", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("com.example.player/revoke-perms", false));
        assertEquals(Set.of("android.permission.READ_CONTACTS"),
                prefs.getStringSet("com.example.player/revoke-list", null));
        // The active flag becomes "1" because the switch started on from the "1" extra.
        assertEquals("1", db.Get_App_Category("com.example.player").getIsActive());
        List<Directory_GS> logs = db.get_LOGS();
        assertEquals(1, logs.size());
        assertEquals("com.example.player", logs.get(0).getPackage());
        assertEquals("true", logs.get(0).getIsRevoke());
        // The count is the one revoked permission.
        assertEquals("1", logs.get(0).getPerm_Count());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAppThatIsGoneClosesTheScreen() {
        // Nothing is installed under this name, so the package lookup fails and the screen closes
        // before any list is built.
        ApplicationSettings screen = open("com.example.gone", "0", "default");
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
