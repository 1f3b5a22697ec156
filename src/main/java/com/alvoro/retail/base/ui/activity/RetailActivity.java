/*
 * Logs each lifecycle callback before delegating to BaseRetailActivity. It also provides a helper
 * that opens MissingContentActivity for a named missing file.
 */
package com.alvoro.retail.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alvoro.retail.base.util.RetailBaseConst;

public abstract class RetailActivity extends BaseRetailActivity {

    private static final String logTag = RetailActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "##### onCreate)+ ");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        Log.d(logTag, "##### onStart)+ ");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "##### onResume)+ ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "##### onPause)+ ");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "##### onDestroy)+ ");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(logTag, "##### onStop)+ ");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.d(logTag, "##### onBackPressed)+ ");
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds an intent with the missing-file action and puts the file name under
     * RetailBaseConst.WHAT_MISSING_FILE. Any exception from building or starting the intent is
     * printed and swallowed, so callers get no failure signal.
     */
    public void showMissingContentActivity(Context context, String whatMissingFile) {
        try {
            Intent dialogIntent = new Intent(context, MissingContentActivity.class);
            // CLEAR_TOP removes any activities above an existing MissingContentActivity in its
            // task. NEW_TASK lets the start succeed even when the given context is not an
            // activity.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Added to the flag set on the line above, so both stay on the intent.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            dialogIntent.setAction(RetailBaseConst.ACTION_MISSING_FILE);
            dialogIntent.putExtra(RetailBaseConst.WHAT_MISSING_FILE, whatMissingFile);
            context.startActivity(dialogIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
