/*
 * onCreate inflates the dashboard layout, gives its RecyclerView a three-column
 * ColumnGridLayoutManager and binds the class names from a string array. The inner adapter makes a
 * padded TextView per entry and prefixes each name with the package to form a ComponentName. It
 * labels the entry through the package manager and starts that component on tap. Subclasses can
 * override getDashboardActivityNames to list other screens.
 */
package com.mivorio.dev623844.app699378;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one grid entry per screen of getDashboardActivityNames(), labelled with that screen's
 * title; tapping an entry starts the screen.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // 3 is the base span count; DashboardTest shows ColumnGridLayoutManager moving to 4 once a
        // 1600-pixel width is known.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 3));
        recyclerView.setAdapter(new DashboardAdapter(getDashboardActivityNames()));
    }

    public String[] getDashboardActivityNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        DashboardAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // 24 dp in pixels: at density 2.0 this is 48 px on each side.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            // One-argument setTextSize takes scaled pixels, so the text follows the user's font
            // size.
            view.setTextSize(18);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are relative to the package, as in DashboardActivity's lookup.
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + names[position]);
            TextView view = (TextView) holder.itemView;
            try {
                PackageManager packageManager = getPackageManager();
                // Labels the entry with the activity's label from the manifest.
                view.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // When the package has no such activity, the raw name from the array is shown
                // instead.
                view.setText(names[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The component is captured per binding, so a recycled view starts the screen
                    // for its new position.
                    startActivity(new Intent().setComponent(component));
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }
}
