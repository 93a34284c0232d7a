/*
 * Base activity for dashboard screens; each subclass decides whether the action bar is hidden and
 * whether a content ad is loaded. On create, if the bar stays visible and no index is set yet, it
 * finds this class's position in getDashboardActivityNames by comparing package-qualified names.
 * It builds the options menu from a resource plus a share action. Share is handled here, and other
 * items go to OptionsMenuHandler before the superclass. On destroy it strips the image view's
 * drawables.
 */
package com.mivorio.dev623844.app699378;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;

    /**
     * -1 means unresolved or not listed; it is only looked up when the action bar is shown.
     */
    int selectedIndex = -1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean shouldHideActionBar = shouldHideActionBar();
        if (shouldHideActionBar) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (selectedIndex == -1) {
            String[] activityNames = getDashboardActivityNames();
            String className = getClass().getName();
            String pkgNamePrefix = getPackageName() + ".";
            int index = -1;
            for (int k = 0; k < activityNames.length; k++) {
                // Array entries are relative to the package, so an entry "Foo" matches the class
                // named package name plus ".Foo".
                if (className.equals(pkgNamePrefix + activityNames[k])) {
                    index = k;
                    break;
                }
            }
            // Stays -1 when no entry matches.
            selectedIndex = index;
        }
        if (shouldShowContentAd()) {
            AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }
        // Runs whether or not a content ad was requested.
        AdLoader.onScreenShown();
    }

    protected void onDestroy() {
        super.onDestroy();

        // Clears both drawables before dropping the field so the view no longer references them.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Share is added in code after the inflated menu.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        }
        // True when the handler consumes the item; otherwise the superclass decides.
        return OptionsMenuHandler.onItemSelected(this, item) ? true : super.onOptionsItemSelected(item);
    }

    protected abstract boolean shouldHideActionBar();

    /**
     * Callback to check if this activity should show content ad
     * @return true if activity should show content ad
     */
    protected abstract boolean shouldShowContentAd();
}
