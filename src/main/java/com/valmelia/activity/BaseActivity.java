/*
 * Base screen that adds each created instance to the shared activity list, after the platform's
 * own creation step has run.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valmelia.util.BaseActivityUtils;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivityUtils.getInstance().addActivity(this);
    }
}
