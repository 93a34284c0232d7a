/*
 * Shared AppCompat base for content screens. onCreate sets the theme before super.onCreate.
 * Subclasses later call initActivity, which builds the content, sets the title and enables the up
 * arrow if isUpNavigationEnabled allows it. Every boolean hook defaults to false, so a subclass
 * opts in to detail theming, up navigation or custom option handling by overriding it. Coming back
 * to a stopped screen calls reloadAds, which does nothing here.
 */
package com.mivorio.dev623844.app699378;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's content screens. The theme from getThemeResId() is applied before any view is
 * made; subclasses call initActivity() once their state is ready.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the window and its views are built with this theme.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so ads reload when the user returns, not on the first
        // start.
        reloadAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Screens without custom handling share the app's options handling.
        if (!hasCustomHandling() && OptionsMenuHandler.onItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initActivity() {
        // setupContentView must run first so the action bar from the layout exists before the
        // title and up arrow are set.
        setupContentView();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme provides no action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isUpNavigationEnabled());
        }
    }

    /**
     * Detail screens take the app's DetailOverrides theme, the others the application theme.
     * Public as the framework's own ContextThemeWrapper.getThemeResId(), which this overrides.
     */
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : getApplicationInfo().theme;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isUpNavigationEnabled() {
        // Follows checkActivityOption, which is false unless overridden, so base screens show no
        // up arrow.
        return checkActivityOption();
    }

    protected boolean checkActivityOption() {
        return false;
    }

    protected boolean hasCustomHandling() {
        return false;
    }

    public void reloadAds() {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setupContentView();

    public static class ActivityHelper {
        /**
         * option names where the up arrow leads; "none" means the screen has no up navigation.
         */
        public boolean isUpEnabled(Activity activity, String option) {
            // Any option other than "none", null included, counts as enabled.
            return !"none".equals(option);
        }
    }
}
