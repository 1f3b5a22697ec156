package com.alvoro.retail.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alvoro.retail.base.util.RetailBaseConst;

/**
 * Tells the user which content file is missing, as named by the WHAT_MISSING_FILE extra.
 */
public class MissingContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        // If the extra is absent, string concatenation shows "Missing content: null".
        message.setText("Missing content: " + getIntent().getStringExtra(RetailBaseConst.WHAT_MISSING_FILE));
        setContentView(message);
    }
}
