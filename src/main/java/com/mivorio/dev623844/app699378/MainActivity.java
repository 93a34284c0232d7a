/*
 * Turns on the two dashboard options it overrides: the action bar stays shown and a content ad
 * appears.
 */
package com.mivorio.dev623844.app699378;

/**
 * The launcher: the dashboard with its action bar and content ad.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
