/*
 * Callback for a tap on a photo, given the tapped photo's position in its list.
 */
package com.mivorio.dev623844.app699378;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
