/*
 * Robolectric tests for the category dialog. They check that the main screen starts the package
 * service and that a package-added broadcast starts the dialog with the package name. They also
 * check that a picked row is stored for an app with no category, and that an app already holding
 * one keeps it. open() builds the dialog and drains the main looper, so the list is filled before
 * a test reads it.
 */
package com.daldevo.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.daldevo.xposed.mods.appsettings.R;
import com.daldevo.xposed.mods.appsettings.TestApps;
import com.daldevo.xposed.mods.appsettings.XposedModActivity;
import com.rallavex.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryDialogTest {

    /** The dialog opens after the main screen, which has created the database. */
    private static Category_Dialog_G open(String pkg) throws Exception {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).createDataBase();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Category_Dialog_G.class)
                .putExtra("package_name", pkg);
        Category_Dialog_G dialog = Robolectric.buildActivity(Category_Dialog_G.class, intent).setup().get();
        // Idling lets posted work finish, so the list has its child rows before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean rowChecked(ListView list, int position) {
        // Reads the row's own check box rather than the ListView state, so it checks what the user
        // sees.
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.singleitemCheckBox)).isChecked();
    }

    @Test
    public void aNewPackageOpensTheCategoryDialog() {
        // AsyncTask work runs inline, so the main screen finishes loading within setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupActivity(XposedModActivity.class);
        assertEquals(Package_Service_G.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Clearing what the main screen started makes the next started activity the one from the
        // broadcast.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(Category_Dialog_G.class.getName(), dialog.getComponent().getClassName());
        assertEquals("com.example.newapp", dialog.getStringExtra("package_name"));
    }

    @Test
    public void aPickedCategoryIsStoredForAnAppWithNone() throws Exception {
        Category_Dialog_G dialog = open("com.example.newapp");
        ListView list = (ListView) dialog.findViewById(R.id.listView_distance);
        // Position 4, the last of the five categories (Default), is preselected for a package with
        // no stored category.
        assertEquals(4, list.getCheckedItemPosition());
        assertTrue(rowChecked(list, 4));

        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rowChecked(list, 2));
        dialog.findViewById(R.id.btn_add).performClick();

        // Row 2 is Security in the category order, so that name must be stored.
        assertEquals("Security", new DatabaseHandler(dialog).Get_App_Category("com.example.newapp").getCategory());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anAppWithACategoryIsLeftAsItIs() throws Exception {
        TestApps.store("com.example.app", "Messaging");
        Category_Dialog_G dialog = open("com.example.app");
        ListView list = (ListView) dialog.findViewById(R.id.listView_distance);
        // Position 1 matches the stored Messaging category.
        assertEquals(1, list.getCheckedItemPosition());

        list.performItemClick(list.getChildAt(3), 3, 3);
        dialog.findViewById(R.id.btn_add).performClick();

        // Picking another row does not replace an existing category: the dialog toasts and closes
        // instead.
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        assertEquals("Messaging", new DatabaseHandler(dialog).Get_App_Category("com.example.app").getCategory());
        assertTrue(dialog.isFinishing());
    }
}
