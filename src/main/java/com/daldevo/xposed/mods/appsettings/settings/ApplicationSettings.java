/*
 * Shows one app's requested permissions as a multiple-choice list whose checked rows are the ones
 * to revoke. onCreate reads the package, active flag and category id from the intent, and
 * pre-checks each requested permission that the category's database set lacks. save reads the
 * checked rows back, writes them with the switch to shared preferences, marks the app active when
 * revoking, logs the save and finishes with RESULT_OK. Both steps index the permissions and the
 * list rows alike, so their order must match.
 */
package com.daldevo.xposed.mods.appsettings.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevo.xposed.mods.appsettings.R;
import com.rallavex.database.DatabaseHandler;
import com.rallavex.database.Directory_GS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies the category's permission rules to one app: the permissions that the app requests and
 * its category does not allow are marked, and Save stores them, marks the app active and logs it.
 */
@SuppressLint("WorldReadableFiles")
public class ApplicationSettings extends Activity {

    private String pkgName;
    private Switch swtRevoke;
    private ListView permList;
    /**
     * Row i of permList shows entry i here, and save relies on that.
     */
    private List<String> permissions;
    private DatabaseHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_settings);

        pkgName = getIntent().getStringExtra("package");
        db = new DatabaseHandler(this);

        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            // Without GET_PERMISSIONS, requestedPermissions stays null.
            info = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
            // The return skips the setup below, which needs info.
            finish();
            return;
        }

        ((TextView) findViewById(R.id.app_label)).setText(info.applicationInfo.loadLabel(pm));

        swtRevoke = (Switch) findViewById(R.id.switch_revoke);
        // Any other value, or no extra at all, leaves the switch off.
        swtRevoke.setChecked("1".equals(getIntent().getStringExtra("active")));

        // The category's rows are the permissions it allows; a category with no rows allows none.
        Set<String> allowed;
        try {
            allowed = db.Get_Permission_By_Category(getIntent().getStringExtra("cat_id"));
        } catch (Exception e) {
            // A failed lookup counts as an empty set, so every requested permission starts
            // checked.
            allowed = new HashSet<String>();
        }

        permissions = new ArrayList<String>();
        if (info.requestedPermissions != null) {
            permissions.addAll(Arrays.asList(info.requestedPermissions));
        }
        permList = (ListView) findViewById(R.id.perm_list);
        permList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, permissions));
        for (int i = 0; i < permissions.size(); i++) {
            // Example: with INTERNET allowed and INTERNET, READ_CONTACTS requested, row 0 stays
            // unchecked and row 1 is checked.
            permList.setItemChecked(i, !allowed.contains(permissions.get(i)));
        }

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Set<String> revoked = new HashSet<String>();
        SparseBooleanArray checked = permList.getCheckedItemPositions();
        for (int i = 0; i < permissions.size(); i++) {
            // A SparseBooleanArray gives false for positions it holds no entry for, so rows never
            // touched are skipped.
            if (checked.get(i)) {
                revoked.add(permissions.get(i));
            }
        }
        boolean revoke = swtRevoke.isChecked();

        // The same prefs file that the main screen opens; keys are <package> plus a setting key.
        getSharedPreferences("ModSettings", Context.MODE_WORLD_READABLE).edit()
                .putBoolean(pkgName + "/revoke-perms", revoke)
                .putStringSet(pkgName + "/revoke-list", revoked)
                .commit();
        if (revoke) {
            // Saving with the switch off leaves the active flag as it was.
            db.update_Active(pkgName);
        }

        Directory_GS log = new Directory_GS();
        log.setPackage(pkgName);
        log.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        log.setIsRevoke(String.valueOf(revoke));
        // A save with nothing checked logs a count of 0.
        log.setPerm_Count(String.valueOf(revoked.size()));
        db.add_LOGS(log);

        setResult(RESULT_OK);
        finish();
    }
}
