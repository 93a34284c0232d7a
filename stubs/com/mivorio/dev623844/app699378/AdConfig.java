/*
 * Stand-in for the ad network's configuration: the ad service is not part of this project, so
 * only the placement that the screens name is here.
 */
package com.mivorio.dev623844.app699378;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
