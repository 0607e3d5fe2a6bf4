/*
 * Tests the logs screen. Each stored log row shows the app's label, or "???" when the package is
 * not installed, its permission count, and a red or green icon by whether it revoked. The clear
 * button asks first: the negative answer keeps everything, and the positive one empties both the
 * list and the database table.
 */
package com.daldevo.xposed.mods.appsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogsListTest {

    private static void log(DatabaseHandler db, String pkg, String revoked, String count) {
        Directory_GS row = new Directory_GS();
        row.setPackage(pkg);
        // A fixed timestamp string; nothing asserted here depends on its value.
        row.setTimeStamp("1700000000");
        row.setIsRevoke(revoked);
        row.setPerm_Count(count);
        db.add_LOGS(row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) row.findViewById(R.id.picture)).getDrawable();
        // The shadow bitmap records the resource it was decoded from, which tells which icon the
        // row shows.
        return shadowOf(picture.getBitmap()).getCreatedFromResId();
    }

    @Test
    public void rowsShowEachEntryAndYesClearsThem() throws Exception {
        TestApps.install("com.example.player", "Player", true, false);
        DatabaseHandler db = TestApps.store("com.example.player", "Media");
        log(db, "com.example.player", "true", "2");
        // This package is never installed, so its row falls back to the placeholder label.
        log(db, "com.example.removed", "false", "0");

        Logs_list logs = Robolectric.setupActivity(Logs_list.class);
        ListView list = (ListView) logs.findViewById(R.id.gridview_logs);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Player", text(first, R.id.app_name));
        assertEquals("2", text(first, R.id.app_count));
        assertEquals(R.drawable.hash_red, icon(first));
        assertEquals("???", text(second, R.id.app_name));
        assertEquals("0", text(second, R.id.app_count));
        // The revoking entry gets the red icon and the non-revoking one the green.
        assertEquals(R.drawable.hash_green, icon(second));

        logs.findViewById(R.id.img_logs).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any reload posted to the main looper run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Both the adapter and the database are checked, so declining must leave the stored rows
        // and the shown rows alike.
        assertEquals(2, db.get_LOGS().size());

        logs.findViewById(R.id.img_logs).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete all history?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db.get_LOGS().size());
    }
}
