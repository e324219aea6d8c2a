/*
 * Base activity that attaches the Rong configuration context from RongConfigurationManager instead
 * of the plain base context.
 */
package com.dormenex.userside;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseNoActionBarActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping must happen here, before the activity reads any resources.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }
}
