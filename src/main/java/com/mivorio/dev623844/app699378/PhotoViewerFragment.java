/*
 * newInstance packs path, title, caption and caption visibility into the argument bundle.
 * onCreateView inflates the page, fills in the texts, applies the caption state and starts the
 * photo load through ImageCache. setCaptionsVisible writes the new state back into the arguments
 * as well as the view, so a page built later starts in the latest state. The ImageCache from
 * newInstance is a plain field rather than an argument: after recreation it is null, and
 * onCreateView fetches the shared instance.
 */
package com.mivorio.dev623844.app699378;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption. Everything it shows is in
 * its arguments, so a page that the fragment manager recreates shows the same.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        // Applied without animation, so a new page does not fade its caption in.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // Long-pressing the photo opens the viewer's context menu.
        registerForContextMenu(photo);
        // Null when the framework recreated this fragment without newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // Set before loading so ImageLoadCallback can tell whether this view still wants this path
        // when the image arrives.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageLoadCallback(photo, path));
        // On a cache hit the callback is never called, so the drawable is set and the tag cleared
        // here, as the callback would do.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a view, setCaptionsVisible only updates the arguments, which the next
        // onCreateView reads.
        captionLayout = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionLayout != null) {
            if (animate) {
                // The fade is visual only; visibility is switched just after it whether or not
                // animate is set.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionLayout.startAnimation(fade);
            }
            captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
