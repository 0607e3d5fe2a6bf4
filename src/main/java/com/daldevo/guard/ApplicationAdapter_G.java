/*
 * Builds each app row of a ListView from an ApplicationInfo item. The label and icon come from the
 * PackageManager, and a marker view is shown or hidden from a list of strings read at the same
 * position. The two lists are matched only by index, so the active list must be in the same order
 * as the app list.
 */
package com.daldevo.guard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevo.xposed.mods.appsettings.R;

import java.util.List;

/**
 * One row per app: its icon and label, and a mark when its entry in the active list is "1". The
 * active list may be shorter than the app list; rows past its end show no mark.
 */
public class ApplicationAdapter_G extends ArrayAdapter<ApplicationInfo> {

    private List<String> active;
    private int layout;
    private PackageManager packageManager;

    public ApplicationAdapter_G(Context context, int layout, List<ApplicationInfo> appsList,
            List<String> active) {
        super(context, layout, appsList);
        this.layout = layout;
        this.active = active;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row has every field set again below, including the marker, so nothing
            // from its last app stays behind.
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }

        ApplicationInfo app = getItem(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.loadLabel(packageManager));
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(packageManager));

        // Example: with 3 apps and active ["1","0"], row 0 shows the mark, row 1 hides it, and row
        // 2 hides it without reading past the list.
        boolean isActive = position < active.size() && "1".equals(active.get(position));
        // INVISIBLE rather than GONE keeps the mark's space, so every row has the same layout.
        view.findViewById(R.id.app_active).setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
