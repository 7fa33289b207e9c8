/*
 * Stand-in for PLDroidPlayer's PLVideoTextureView (a video renderer, not rebuilt here):
 * the platform's VideoView plays the path; looping is applied to the MediaPlayer once it
 * is prepared, and the options and aspect ratio are only kept.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;

public class PLVideoTextureView extends VideoView {
    private boolean looping;
    private AVOptions avOptions;
    private int displayAspectRatio;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAVOptions(AVOptions options) {
        avOptions = options;
    }

    public AVOptions getAVOptions() {
        return avOptions;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }
}
