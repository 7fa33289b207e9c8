/*
 * Shows the activity_ceshi layout and plays one fixed remote MP4 in a loop in its
 * PLVideoTextureView, using the player options built by createAVOptions, and stops playback when
 * the activity is destroyed.
 */
package com.valmelia.web;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.wireless.R;

public class Ceshiactivity extends Activity {

    PLVideoTextureView plVideoTextureView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ceshi);

        // The field is assigned only here, and onDestroy uses it, so onDestroy relies on onCreate
        // having run first.
        plVideoTextureView=(PLVideoTextureView)findViewById(R.id.play);

        // A new AVOptions object is built on each onCreate by the static factory below.
        AVOptions options=createAVOptions();
        plVideoTextureView.setAVOptions(options);
        plVideoTextureView.setVideoPath("http://video.example/2018-06-22/sample.mp4");
        plVideoTextureView.start();
        plVideoTextureView.setLooping(true);
        plVideoTextureView.setDisplayAspectRatio(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player that onCreate set up.
        plVideoTextureView.stopPlayback();
    }

    public static AVOptions createAVOptions() {
        // Each call returns a new, independent options object.
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        // 1 -> hw  0-> sw
        // 硬件解码针对某些特定的编码格式可能会有兼容性问题
        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);

        boolean disableLog = false;
        // disableLog is fixed to false, so log-level is always set to 0; setting it to true would
        // set 5.
        options.setInteger("log-level", disableLog ? 5 : 0);

        return options;
    }
}
