/*
 * Shows a legal screen whose message comes from the legal_desc string. It moves to other fragments
 * on row taps or the back key, using the backward transition for both.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.fragment.base.BaseLegalFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.FragmentChangeType;

public class LegalFragment extends BaseLegalFragment {

    private static final String fragmentTag = LegalFragment.class.getSimpleName();

    private TextView messageView = null;

    @Override
    public void onCreatedView(View view) {
        messageView = (TextView) view.findViewById(R.id.message);
        // The message view is optional in the layout; the text is set only when it exists.
        if(messageView != null)
            messageView.setText(getString(R.string.legal_desc));
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows carry their target under the legal_action tag; a row without one ignores the tap.
        String action = (String) view.getTag(R.id.legal_action);

        if(action != null) {
            Log.d(fragmentTag, "action=" + action );
            changeFragment(action, RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.TAP);
        }
    }

    /**
     * Does nothing unless a fragment model with a back key exists.
     */
    private void navigateBack() {
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null)
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
    }
}
