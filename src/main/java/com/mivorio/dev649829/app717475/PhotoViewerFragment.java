/*
 * Builds one page from its arguments, which survive recreation; the store comes in directly and is
 * fetched again when lost. The photo comes from CaptionStore: a cache hit is set at once, and a
 * miss returns later through ImageLoadRequest, matched by the view's tag. setCaptionVisible writes
 * the new state into the arguments first, so a page whose view is gone or not yet built picks it
 * up in onCreateView.
 */
package com.mivorio.dev649829.app717475;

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
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Null after the pager restores the page; the process's store is used then.
     */
    private CaptionStore store;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, CaptionStore store) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.store = store;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Starts shown or hidden without a fade, following the state last stored.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (store == null) {
            store = CaptionStore.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // Tagged before the request, so a delivery from this load matches the tag and fills the
        // view.
        photo.setTag(assetPath);
        BitmapDrawable drawable = store.loadBitmap(assetPath, new ImageLoadRequest(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Cleared after a hit, so any delivery still pending for this view is ignored.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view, so until the next view exists setCaptionVisible only
        // records the state.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, at once or with a short fade. A page without a view
     * yet takes the state when it builds one.
     */
    public void setCaptionVisible(boolean visible, boolean instant) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns when there is no panel or it is already in that state, so a repeated call never
        // restarts a fade.
        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!instant) {
            // Showing fades the alpha from 0 to 1 and hiding from 1 to 0, over 250 ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(250);
            captionPanel.startAnimation(fade);
        }
    }
}
