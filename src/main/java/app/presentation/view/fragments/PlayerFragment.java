/*
 * Builds a frame holding a video view for one stream URL taken from the fragment arguments, and
 * starts playback at once. A media controller anchored to that frame drives the player. Every
 * touch on the frame goes to a gesture detector, and its swipe listener is handed this fragment,
 * so it can reach the public player and controller fields. Playback is stopped when the view is
 * torn down.
 */
package app.presentation.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import app.ui.preferences.SwipeGestureListener;

import player.VideoPlayer;

/**
 * Plays a channel; swipes on it show and hide the controls.
 */
public class PlayerFragment extends Fragment {
    public VideoPlayer player;
    public MediaController controlView;

    /**
     * The URL travels in the arguments bundle, so the framework keeps it when it recreates the
     * fragment. onCreateView reads it back under the same "url" key.
     */
    public static PlayerFragment newInstance(String url) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        player = new VideoPlayer(getActivity());
        view.addView(player);
        controlView = new MediaController(getActivity());
        controlView.setMediaPlayer(player);
        controlView.setAnchorView(view);
        player.setVideoPath(getArguments().getString("url"));
        player.start();

        GestureDetector detector = new GestureDetector(getActivity(), new SwipeGestureListener() {
            @Override
            protected PlayerFragment getPlayerFragment() {
                return PlayerFragment.this;
            }
        });
        view.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return true;
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        player.stopPlayback();
        super.onDestroyView();
    }
}
