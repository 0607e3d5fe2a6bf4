/*
 * Tests the main screen against five apps installed in Robolectric's package manager, four with
 * stored categories and one marked active. Setup runs AsyncTask work inline and idles the looper,
 * so every tab list is filled before a test reads it. The tests cover sorting into tabs, a pending
 * reload, the root check, moving apps through the long-press menu, the intents from a tap and the
 * logs button, and the toast when the log permission grant fails.
 */
package com.daldevo.xposed.mods.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daldevo.xposed.mods.appsettings.settings.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private XposedModActivity main;

    @Before
    public void installAppsAndStart() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.example.media", "Media App", true, false);
        TestApps.install("com.example.nocat", "No Category", true, false);
        TestApps.install("com.example.asdefault", "Stored Default", true, false);
        TestApps.install("com.example.system", "System App", true, true);
        TestApps.install("com.example.nolauncher", "No Launcher", false, false);
        // Only the media app is marked active, which the tap test reads back as the "active"
        // extra.
        TestApps.store("com.example.media", "Media").update_Active("com.example.media");
        // A stored Default category and no stored category must both land in the default tab.
        TestApps.store("com.example.asdefault", "Default");
        TestApps.store("com.example.system", "Media");
        TestApps.store("com.example.nolauncher", "Media");
        main = Robolectric.setupActivity(XposedModActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> labels(int listId) {
        ListView list = (ListView) main.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row through the adapter rather than reading ListView children, so rows
            // off screen are counted too.
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.app_name);
            labels.add(name.getText().toString());
        }
        return labels;
    }

    private int position(int listId, String pkg) {
        ListAdapter adapter = ((ListView) main.findViewById(listId)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are ApplicationInfo objects, so rows are found by package name, not label.
            if (((ApplicationInfo) adapter.getItem(i)).packageName.equals(pkg)) {
                return i;
            }
        }
        throw new AssertionError(pkg + " is not in the list");
    }

    @Test
    public void appsAreSortedIntoTheTabsOfTheirStoredCategory() {
        // The system app and the app with no launcher activity are both stored as Media, so a
        // Media list holding only Media App shows that both are left out.
        assertEquals(List.of("Media App"), labels(R.id.lstApps_cat_1));
        // lstApps_cat_4 is the Browser list, and no app is stored there yet.
        assertTrue(labels(R.id.lstApps_cat_4).isEmpty());
        List<String> defaults = labels(R.id.lstApps_cat_5);
        assertTrue(defaults.contains("No Category"));
        assertTrue(defaults.contains("Stored Default"));
        assertFalse(defaults.contains("System App"));
        assertFalse(defaults.contains("No Launcher"));
    }

    @Test
    public void aReloadLeavesTheShownListsAsTheyAreUntilItEnds() {
        List<Runnable> background = new ArrayList<Runnable>();
        // Queues background work instead of running it, so the reload started by resume stays
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ListView list = (ListView) main.findViewById(R.id.lstApps_cat_5);
        ListAdapter shown = list.getAdapter();
        int count = shown.getCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // While the reload is pending, the adapter already shown keeps its count.
        assertEquals(count, shown.getCount());
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the queued work runs, the count is unchanged, as nothing was installed or removed.
        assertEquals(count, labels(R.id.lstApps_cat_5).size());
    }

    @Test
    public void theRootCheckCountsOnlyACommandThatSucceeds() throws Exception {
        // The helper is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method run = XposedModActivity.class.getDeclaredMethod("canExecuteCommand", String.class);
        run.setAccessible(true);
        assertTrue((Boolean) run.invoke(null, "which sh"));
        // A command that runs but exits with failure must count as false.
        assertFalse((Boolean) run.invoke(null, "which no-such-command"));
    }

    @Test
    public void theDefaultListsMenuMovesAnAppToThePickedCategory() {
        // Tab index 4 is the Default tab.
        main.getTabHost().setCurrentTab(4);
        for (String pkg : new String[] {"com.example.nocat", "com.example.asdefault"}) {
            // Idling on each pass lets the list reflect the previous move before the next row is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) main.findViewById(R.id.lstApps_cat_5);
            // getChildAt takes an index among visible children, so the first visible position is
            // subtracted from the adapter position.
            int row = position(R.id.lstApps_cat_5, pkg) - list.getFirstVisiblePosition();
            assertTrue(list.getChildAt(row).performLongClick());

            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            ListAdapter items = menu.getListView().getAdapter();
            String[] names = {"Media", "Messaging", "Security", "Browser", "Default"};
            assertEquals(names.length, items.getCount());
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], items.getItem(i).toString());
            }
            shadowOf(menu).clickOnItem(3);
            shadowOf(Looper.getMainLooper()).idle();
            // Item 3 is Browser, so the app must now be in the Browser list; position throws if it
            // is absent.
            position(R.id.lstApps_cat_4, pkg);
        }
        assertEquals(List.of("Media App"), labels(R.id.lstApps_cat_1));
    }

    @Test
    public void aTapOpensTheAppsSettingsAndTheLogsButtonOpensTheLogs() {
        ListView media = (ListView) main.findViewById(R.id.lstApps_cat_1);
        media.performItemClick(null, 0, 0);
        Intent settings = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(ApplicationSettings.class.getName(), settings.getComponent().getClassName());
        assertEquals("com.example.media", settings.getStringExtra("package"));
        assertEquals("1", settings.getStringExtra("active"));
        // The extras are strings, with cat_id holding the key "1" of the Media category.
        assertEquals("1", settings.getStringExtra("cat_id"));

        main.findViewById(R.id.img_logs).performClick();
        Intent logs = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Logs_list.class.getName(), logs.getComponent().getClassName());
    }

    @Test
    public void aFailedReadLogsGrantIsToasted() {
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .requestedPermissions = new String[0];
        main.extractLogToFileAndWeb();
        assertEquals("Failed to obtain READ_LOGS permission", ShadowToast.getTextOfLatestToast());
    }
}
