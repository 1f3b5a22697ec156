/*
 * Base for a menu screen described by a JSON fragment model. onCreate reads the serialized
 * argument model, loads a FragmentModel<MenuModel> from its JSON path and, for an
 * ExtArgumentModel, resolves the titles and actions. onCreateView inflates the model's layout,
 * fills the title and subtitle, and binds the menu items to a ListView through MenuAdapter, which
 * tags each row with an action and registers this fragment as the click listener. onCreateAnimator
 * adds circular reveal and unreveal transitions, picked by animator resource name, and forwards
 * start, end and cancel to hooks. The host must be MainActivity, or onAttach throws.
 */
package com.samsung.retailexperience.services.ui.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.animation.CircularReveal;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.samsung.retailexperience.services.gson.model.MenuItemModel;
import com.samsung.retailexperience.services.gson.model.MenuModel;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.retailexperience.services.util.AppConst;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.ui.fragment.BaseFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseLegalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String logTag = BaseLegalFragment.class.getSimpleName();
    /**
     * Keys are list positions from 0 upward. Each value holds the item's index in the model's menu
     * items (titleIndex) and its resolved title. newIndex is always -1 here.
     */
    public HashMap<Integer, LegalData> mHashMap;

    private FragmentModel<MenuModel> fragmentModel = null;

    protected Context mContext = null;
    protected MainActivity mActivity = null;

    private ImageView titleIcon = null;
    private ImageView itemIcon = null;

    private TextView titleLabel = null;
    private TextView titleView = null;
    private TextView subtitleView = null;

    private ListView legalList = null;

    private ArrayList<MenuItemModel> menuItems = null;
    public String mDemoAction = null;

    public String mDecisionTitle = null;
    public String mDecisionAction = null;

    public String mLegalTitle = null;
    public String mLegalSubTitle = null;

    protected static final String RETURN_TO_HOME_JSON = "model/demos/decision_fragment.json";

    /**
     * Model indexes of the three menu entries. MenuAdapter uses them to choose a row's action when
     * the item defines none, and to add the decision title to the INDEX_RETURN_TO row.
     */
    protected static final int INDEX_DEMO_AGAIN = 0;
    protected static final int INDEX_RETURN_TO = 1;
    protected static final int INDEX_RETURN_HOME = 2;

    public String mReturnHome = null;

    /**
     * Key of the last entry put in mHashMap; -1 means the map is empty.
     */
    public int mIndex = -1;


    public class LegalData {
        public int newIndex = -1;
        public int titleIndex = -1;
        public String title = null;

        public LegalData(int i, int j, String s) {
            newIndex = i;
            titleIndex = j;
            title = s;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing below runs: no model, titles or menu items are loaded and
        // onCreated is not called.
        if (getArguments() != null) {
            // Requires a serialized ArgumentModel under RetailUIConst.ARGUMENTS_MODEL. Only an
            // ExtArgumentModel supplies the titles and actions below.
            ArgumentModel argumentModel = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);

            // Loads Fragment Model
            fragmentModel = JsonUtil.getInstance()
                    .loadJsonModel(getActivity().getApplicationContext(), argumentModel.getFragmentJson(), new TypeToken<FragmentModel<MenuModel>>() {
                    }.getType());

            // The stored name must match a TransactionDir constant exactly, or valueOf throws
            // IllegalArgumentException.
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(argumentModel.getTransitionDir()));

            //Loads Demo Action Model
            if (argumentModel instanceof ExtArgumentModel) {
                mDemoAction = ((ExtArgumentModel) argumentModel).getDemoAction();
                mDecisionAction = ((ExtArgumentModel) argumentModel).getDecisionAction();
                mDecisionTitle = Res.getString(getActivity(), ((ExtArgumentModel) argumentModel).getDecisionTitle());

                mLegalTitle = Res.getString(getActivity(), ((ExtArgumentModel) argumentModel).getLegalTitle());
                mLegalSubTitle = Res.getString(getActivity(), ((ExtArgumentModel) argumentModel).getLegalSubTitle());
            }

            mHashMap = new HashMap<>();
            mIndex = -1;

            menuItems = new ArrayList<>();
            // Items are copied only when mLegalTitle is set, and then every one is copied, so item
            // i lands at position i with titleIndex i. For example, three model items give keys 0,
            // 1 and 2, and mIndex ends at 2.
            for (int i = 0; i < getFragmentModel().getFragment().getMenuItems().size(); i++) {
                if (mLegalTitle != null) {
                    menuItems.add(getFragmentModel().getFragment().getMenuItems().get(i));
                    mIndex++;
                    mHashMap.put(mIndex, new LegalData(-1, i, Res.getString(getActivity(), getFragmentModel().getFragment().getMenuItems().get(i).getTitle())));
                }
            }

            // onCreated listener callback
            onCreated(argumentModel);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setView must run first, because every getView() call below returns the inflated layout.
        setView(inflater.inflate(getFragmentModel().getLayoutResId(), container, false));
        if (getFragmentModel().getBackgroundResId() > 0) {
            //Sets the layout background
            getView().setBackgroundResource(getFragmentModel().getBackgroundResId());
        }

        // A pivot value of 0 means unset; any other value is read as an integer resource id.
        if (getFragmentModel().getPivotXValue() != 0) {
            getView().setPivotX(getResources().getInteger(getFragmentModel().getPivotXValue()));
        }
        if (getFragmentModel().getPivotYValue() != 0) {
            getView().setPivotY(getResources().getInteger(getFragmentModel().getPivotYValue()));
        }

        titleView = (TextView) getView().findViewById(R.id.title2);
        if (mLegalTitle != null) {
            titleView.setText(mLegalTitle);
        }

        subtitleView = (TextView) getView().findViewById(R.id.subtitle);
        // The subtitle is set only when the legal title resolved, even if mLegalSubTitle is null.
        if (subtitleView != null) {
            getActivityFragmentModel();
        }

        legalList = (ListView) getView().findViewById(R.id.list);
        if (legalList != null) {
            // The adapter reads menuItems and mHashMap, which were built in onCreate.
            legalList.setAdapter(new MenuAdapter());
            legalList.setOnItemClickListener(this);
        }

        // onCreatedView listener callback
        onCreatedView(getView());

        return getView();
    }

    @Override
    public void onBackPressed() {
        //nothing
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, final int animId) {
        Animator animator = null;
        // With an animId of 0, returning null lets the transaction run without an animation.
        if (animId == 0) {
            // no animation
            animator = null;
        } else {
            // The coded reveal and unreveal animators take precedence, and any other id is loaded
            // as a plain animator resource.
            animator = createRevealAnimator(enter, animId);

            if (animator == null) {
                animator = AnimatorInflater.loadAnimator(getActivity(), animId);
            }

            if (animator != null) {
                /* Listeners for the Animator */
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // Each hook receives the transaction direction as it stands when the
                        // callback fires, not when the animator was built.
                        onCreateAnimatorCancel(enter, animId, getTransactionDir());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onCreateAnimatorEnd(enter, animId, getTransactionDir());
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        onCreateAnimatorStart(enter, animId, getTransactionDir());
                    }
                });
            }
        }
        return animator;
    }

    private Animator createRevealAnimator(boolean enter, int animId) {
        Animator animator = null;
        // For an entering reveal, a placeholder animator from R.animator.none is returned and the
        // real reveal waits for the view's next layout.
        if (animId == Res.getResId(getAppContext(), "@animator/coded_circle_reveal")) {
            getView().addOnLayoutChangeListener(revealListener);
            animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.none);
        } else if (animId == Res.getResId(getAppContext(), "@animator/coded_circle_unreveal")) {
            // The unreveal is built at once on the current view, with the same two color resources
            // as the reveal in reverse order.
            animator = CircularReveal.getInstance().getUnreveal(getAppContext(), getView(), R.color.white, R.color.samsung_blue);
        }
        return animator;
    }

    private View.OnLayoutChangeListener revealListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing the listener first makes the reveal run only once, even if the view lays
            // out again.
            v.removeOnLayoutChangeListener(this);

            // Unlike onCreateView, these lines read the pivots with no zero check, so this
            // animator needs both pivot values set in the model.
            int pivotX = getResources().getInteger(getFragmentModel().getPivotXValue());
            int pivotY = getResources().getInteger(getFragmentModel().getPivotYValue());

            CircularReveal.getInstance().runReveal(getAppContext(), v, pivotX, pivotY, R.color.samsung_blue, R.color.white);
        }
    };


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHashMap != null) {
            mHashMap.clear();
            mHashMap = null;
        }


        // itemIcon refers to the icon view of the most recently bound row.
        if (itemIcon != null) {
            Res.releaseDrawableRes(itemIcon);
        }

        if (titleIcon != null) {
            Res.releaseDrawableRes(titleIcon);
        }

        mIndex = -1;

    }

    /**
     * Return the FragmentModel.
     *
     * @return FragmentModel
     */
    protected FragmentModel<MenuModel> getFragmentModel() {
        return fragmentModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Any host other than MainActivity raises AssertionError, so mActivity is non-null after
        // attach.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        } else {
            throw new AssertionError();
        }
    }

    private void getActivityFragmentModel() {
        if (mLegalTitle != null) {
            subtitleView.setText(mLegalSubTitle);
        }
    }


    /**
     * base adapter class to display layout.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is zero when no legal title resolved, because menuItems is then empty.
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemModel menuItem = menuItems.get(position);
            // A new row is inflated from each item's own layout, so rows can differ in layout and
            // the recycled convertView is not used.
            convertView = LayoutInflater.from(getAppContext()).inflate(menuItem.getLayoutResId(), parent, false);
            String title;
            if (Res.getString(getActivity(), menuItem.getTitle()) != null) {
                if ((TextView) convertView.findViewById(R.id.title) != null) {
                    // The INDEX_RETURN_TO row gets the decision title after a space. For example,
                    // a title "Back to" and a decision title "Gallery" give "Back to Gallery".
                    if (mDecisionTitle != null && mHashMap.get(position).titleIndex == INDEX_RETURN_TO) {
                        title = Res.getString(getActivity(), menuItem.getTitle());
                        String tempSubTitle = mDecisionTitle;

                        ((TextView) convertView.findViewById(R.id.title)).setText(title + " " + tempSubTitle);
                    } else {
                        ((TextView) convertView.findViewById(R.id.title)).setText(Res.getString(getActivity(), menuItem.getTitle()));
                    }
                }
            }

            if (menuItem.getIcon() != null) {
                if ((ImageView) convertView.findViewById(R.id.icon) != null) {
                    itemIcon = (ImageView) convertView.findViewById(R.id.icon);
                    itemIcon.setImageDrawable(Res.getDrawable(getActivity(), menuItem.getIcon()));
                }
            }


            // An action in the item wins. Otherwise titleIndex decides: 0 uses the demo action, 1
            // the decision action and 2 the services home action. Any other index, or a null demo
            // or decision action, leaves the R.id.legal_action tag unset.
            if (menuItem.getAction() == null) {
                switch (mHashMap.get(position).titleIndex) {
                    case INDEX_DEMO_AGAIN:
                        if (mDemoAction != null) {
                            convertView.setTag(R.id.legal_action, mDemoAction);
                        }
                        break;

                    case INDEX_RETURN_TO:
                        if (mDecisionAction != null) {
                            convertView.setTag(R.id.legal_action, mDecisionAction);
                        }
                        break;

                    case INDEX_RETURN_HOME:
                        convertView.setTag(R.id.legal_action, AppConst.SERVICES_HOME_ACTION);
                        break;
                }
            } else {
                convertView.setTag(R.id.legal_action, menuItem.getAction());
            }

            return convertView;
        }

    }
}
