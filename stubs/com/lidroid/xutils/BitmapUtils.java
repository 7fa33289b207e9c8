/*
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves here:
 * a small replacement that loads the picture at an http(s) or file address off the main
 * thread, decodes it with BitmapFactory and sets it on the view on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private Handler handler;

    public BitmapUtils(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void display(final ImageView imageView, final String uri) {
        new Thread(new Runnable() {
            public void run() {
                try (InputStream in = new URL(uri).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    handler.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("BitmapUtils", "load failed: " + uri, e);
                }
            }
        }).start();
    }
}
