/*
 * Stand-in for the ExoPlayer video view library's ExoVideoView: a FrameLayout that hands playback
 * to Android's own android.widget.VideoView, which it holds as its only child.
 */
package com.jarvanmo.exoplayerview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jarvanmo.exoplayerview.media.SimpleMediaSource;

public class ExoVideoView extends FrameLayout {

    private final VideoView videoView;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void play(SimpleMediaSource source) {
        videoView.setVideoURI(source.getUri());
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void releasePlayer() {
        videoView.suspend();
    }

    /** Sets the visibility of the child with this id, if there is one. */
    public void changeWidgetVisibility(int id, int visibility) {
        View widget = findViewById(id);
        if (widget != null) widget.setVisibility(visibility);
    }
}
