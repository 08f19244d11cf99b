/*
 * Shows one photo page: an asset image from ImageLoader, its title and caption, and a caption
 * layout that can be shown or hidden. newInstance packs the strings into arguments, but passes the
 * loader through a field. onCreateView tags the image view with its asset path and shows a cached
 * image right away, or lets ImageLoadCallback set it later if the tag still matches. The hosting
 * activity registers the photo for its context menu.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a photo pager: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys, written in newInstance and read back in onCreateView.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageLoader imageLoader;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field rather than an argument, so a fragment that the system recreates starts
        // with null here.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Set before the load starts, so ImageLoadCallback's check on the path matches unless the
        // view is rebound first.
        photo.setTag(assetPath);
        // Falls back to the process-wide loader when the field was lost on recreation.
        if (imageLoader == null) {
            // a page restored by the fragment manager
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        // A cache hit comes back at once; otherwise null is returned and the image arrives later
        // through the callback.
        BitmapDrawable drawable = imageLoader.loadImage(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The activity builds the context menu (wallpaper, share) of the photo.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        // Kept so setCaptionVisible can toggle the captions after creation.
        captionLayout = view.findViewById(R.id.caption_layout);
        // INVISIBLE keeps the caption's space in the layout, so the page does not reflow when it
        // is toggled.
        captionLayout.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Before onCreateView, or without a view, the call does nothing.
        if (captionLayout != null) {
            if (animate) {
                // The fade only animates; setting the visibility after it is what fixes the final
                // state.
                captionLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // Same visibility rule as in onCreateView, so a toggle matches the initial state.
            captionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
