/*
 * Drives the intro page. buildScreen wires the connect and buy buttons to IntroFragment and loads
 * the bundled intro video into a VideoView that sits behind a placeholder image and a play button.
 * Tapping play swaps the placeholder and button for the video, starts it and tells the fragment;
 * when playback ends, onCompletion tells the fragment again. buildScreen must run first, with the
 * fragment attached to an activity.
 */
package com.philips.polaris.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.philips.polaris.R;
import com.philips.polaris.fragments.IntroFragment;

public class IntroScreen implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    public final static String TAG = IntroScreen.class.getSimpleName();

    private VideoView mIntroVideo;
    private ImageButton mPlayButton;
    private ImageView mVideoPlaceholder;
    private IntroFragment mFragment;

    public IntroScreen(IntroFragment fragment) {
        mFragment = fragment;
    }

    public void buildScreen(ViewGroup rootView) {
        rootView.findViewById(R.id.btn_connect_connect_your_robot_screen).setOnClickListener(this);
        rootView.findViewById(R.id.btn_buy_one).setOnClickListener(this);
        mPlayButton = (ImageButton) rootView.findViewById(R.id.btn_play_video);
        mPlayButton.setOnClickListener(this);
        Uri videoUri = getVideoUri(R.raw.polaris_video_intro);
        mIntroVideo = (VideoView) rootView.findViewById(R.id.intro_video_view);
        mIntroVideo.setMediaController(new MediaController(mFragment.getActivity()));
        mIntroVideo.setVideoURI(videoUri);
        mIntroVideo.setOnCompletionListener(this);
        mVideoPlaceholder = (ImageView) rootView.findViewById(R.id.intro_video_placeholder);
        mVideoPlaceholder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_connect_your_robot_screen:
                mFragment.moveToConnectScreen();
                break;
            case R.id.btn_buy_one:
                mFragment.visitApplianceWebshop();
                break;
            case R.id.btn_play_video:
                playVideo();
                break;
        }
    }

    /**
     * The placeholder and play button are not shown again when the video ends; only the fragment
     * is notified.
     */
    private void playVideo() {
        mIntroVideo.setVisibility(View.VISIBLE);
        mVideoPlaceholder.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        mIntroVideo.start();
        mFragment.onVideoStarted();
    }

    private Uri getVideoUri(int videoRawId) {
        return Uri.parse("android.resource://" +
                mFragment.getActivity().getPackageName() + "/" + videoRawId);
    }

    /**
     * Only forwards the end of playback to the fragment.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mFragment.onVideoFinished();
    }
}
