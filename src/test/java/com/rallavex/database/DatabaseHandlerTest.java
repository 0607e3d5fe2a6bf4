/*
 * Walks the database handler through one run. The first createDataBase copies the bundled
 * database. The test then checks the category rows, the app rows with their category and active
 * flag, the permission sets per category and the log rows. Last, a new handler must keep the
 * stored rows.
 */
package com.rallavex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void firstRunCopiesTheAssetAndEachCallWorksOnIt() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The file must not exist yet, so the create below is a first run.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("guard_new").exists());
        db.createDataBase();
        // progress reaches 100 once the copy is done.
        assertEquals(100, db.progress);

        List<Directory_GS> cats = db.getAll_Category();
        // Categories come back in this order, keyed by id, with default last.
        String[][] expected = {{"1", "Media"}, {"2", "Messaging"}, {"3", "Security"}, {"4", "Browser"},
                {"default", "Default"}};
        assertEquals(expected.length, cats.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], cats.get(i).getCategory());
            assertEquals(expected[i][1], cats.get(i).getName());
        }

        try {
            // An unknown package throws rather than returning a row.
            db.Get_App_Category("com.example.unknown");
            fail("an unknown package has no category");
        } catch (Exception expectedFailure) {
        }

        Directory_GS app = new Directory_GS();
        app.setPackage("com.example.app");
        app.setName("Media");
        db.add_Apps(app);
        app.setName("Browser");
        // A second add for the same package leaves Browser as its category, and after one delete
        // no row is found.
        db.add_Apps(app);
        Directory_GS stored = db.Get_App_Category("com.example.app");
        assertEquals("Browser", stored.getCategory());
        // A new app row starts inactive, as "0".
        assertEquals("0", stored.getIsActive());
        // update_Active returns 1 for the one matching row.
        assertEquals(1, db.update_Active("com.example.app"));
        assertEquals("1", db.Get_App_Category("com.example.app").getIsActive());
        db.Delete_Apps(app);
        try {
            db.Get_App_Category("com.example.app");
            fail("the deleted package has no category");
        } catch (Exception expectedFailure) {
        }

        assertEquals(new HashSet<String>(Arrays.asList("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE")), db.Get_Permission_By_Category("default"));
        assertTrue(db.Get_Permission_By_Category("1").contains("android.permission.CAMERA"));
        // An id with no rows gives an empty set, not an error.
        assertTrue(db.Get_Permission_By_Category("9").isEmpty());

        Directory_GS log = new Directory_GS();
        log.setPackage("com.example.app");
        log.setTimeStamp("1700000000");
        log.setIsRevoke("true");
        log.setPerm_Count("2");
        db.add_LOGS(log);
        List<Directory_GS> logs = db.get_LOGS();
        assertEquals(1, logs.size());
        assertEquals("com.example.app", logs.get(0).getPackage());
        assertEquals("1700000000", logs.get(0).getTimeStamp());
        assertEquals("true", logs.get(0).getIsRevoke());
        assertEquals("2", logs.get(0).getPerm_Count());
        // CLear_Logs removes every log row.
        db.CLear_Logs();
        assertTrue(db.get_LOGS().isEmpty());

        // A second start keeps what the first stored.
        db.add_LOGS(log);
        // Closing and running createDataBase again must not copy the asset over the stored data.
        db.close();
        DatabaseHandler again = new DatabaseHandler(RuntimeEnvironment.getApplication());
        again.createDataBase();
        assertEquals(1, again.get_LOGS().size());
    }
}
