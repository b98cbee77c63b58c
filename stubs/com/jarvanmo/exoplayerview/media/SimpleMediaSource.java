/*
 * Stand-in for the ExoPlayer video view library's SimpleMediaSource: the address of one video,
 * kept as a Uri for ExoVideoView.play.
 */
package com.jarvanmo.exoplayerview.media;

import android.net.Uri;

public class SimpleMediaSource {

    private final Uri uri;

    public SimpleMediaSource(String url) {
        this.uri = Uri.parse(url);
    }

    public Uri getUri() {
        return uri;
    }
}
