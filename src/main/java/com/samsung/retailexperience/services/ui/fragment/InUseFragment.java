/*
 * Shows a list of decision rows from the fragment's JSON model in a ListView, and turns a tap on a
 * row, the close button or the back key into a fragment change. onAttach runs first and stores the
 * hosting MainActivity, which the close and back paths read. onCreate then parses the argument
 * model into fragmentModel. onCreateView inflates the model's layout, fills the two titles and
 * hands the model's decision items to the inner adapter. The adapter builds each row from the
 * item's own layout and keeps the row's child views in a ViewHolder stored as a view tag.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.DecisionItemModel;
import com.samsung.retailexperience.services.gson.model.DecisionModel;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.ui.fragment.BaseFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.analytics.FragmentChangeType;

import java.util.ArrayList;

public class InUseFragment extends BaseFragment {

    private static final String fragmentTag = InUseFragment.class.getSimpleName();

    private View rootView = null;
    private Context context = null;
    private MainActivity mainActivity = null;
    /**
     * Parsed in onCreate from the JSON named by the argument model, and left null when there are
     * no arguments. It supplies the layout, titles, items, back key and exit animation.
     */
    private FragmentModel<DecisionModel> fragmentModel = null;

    /**
     * Starts as an empty list in onCreate and is swapped for the model's items in onCreateView.
     * The adapter reads this field on every call and holds no list of its own.
     */
    private ArrayList<DecisionItemModel> decisionItems = null;
    private ListView itemListView = null;
    private CustomFontTextView titleOneView = null;
    private CustomFontTextView titleTwoView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ArgumentModel model = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);
            // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can
            // build a nested DecisionModel. The context used here is the one stored by onAttach,
            // which runs before onCreate.
            fragmentModel = (FragmentModel<DecisionModel>) JsonUtil.getInstance().loadJsonModel(context, model.getFragmentJson(), new TypeToken<FragmentModel<DecisionModel>>(){}.getType());
            // valueOf throws IllegalArgumentException unless the stored transition string names an
            // enum constant exactly.
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(model.getTransitionDir()));
            onCreated(model);
        }

        decisionItems = new ArrayList<DecisionItemModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView(inflater.inflate(fragmentModel.getLayoutResId(), container, false));
        rootView = getView();

        itemListView = (ListView) rootView.findViewById(R.id.inuse_item_list);
        itemListView.setAdapter(new DecisionItemAdapter());
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter sets this tag only for items that have both an icon and an action,
                // so taps on other rows read null.
                String action = (String) view.getTag(R.id.list_selection);
                changeFragment(action, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
            }
        });

        if (fragmentModel != null)
            decisionItems = fragmentModel.getFragment().getDecisionItems();

        titleOneView = (CustomFontTextView) rootView.findViewById(R.id.title_one);
        // The first title entry goes to title_one and the second to title_two. With a one-entry
        // list, for example, only title_one changes and title_two keeps its layout text.
        if(titleOneView != null && fragmentModel.getFragment().getTitle() != null && fragmentModel.getFragment().getTitle().size() > 0) {
            String title = fragmentModel.getFragment().getTitle().get(0);
            titleOneView.setText(Res.getString(getActivity(), title));
        }

        titleTwoView = (CustomFontTextView) rootView.findViewById(R.id.title_two);
        if(titleTwoView != null && fragmentModel.getFragment().getTitle() != null && fragmentModel.getFragment().getTitle().size() > 1) {
            String title = fragmentModel.getFragment().getTitle().get(1);
            titleTwoView.setText(Res.getString(getActivity(), title));
        }

        if(rootView.findViewById(R.id.close_button) != null) {
            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragmentModel != null) {
                        RetailUIConst.TransactionDir dir = RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD;
                        // A back key set on the activity takes priority over the model's own.
                        // Clearing it after copying makes the override apply once, and later taps
                        // use the key now stored in the model.
                        String actionBackKey = mainActivity.getDeviceSpecActionBackKey();

                        if(actionBackKey != null) {
                            fragmentModel.setActionBackKey(actionBackKey);
                            mainActivity.setCustomAnimations(0, Res.getResId(context, fragmentModel.getForwardExitAnim()));
                            mainActivity.setDeviceSpecActionBackKey(null);
                        }
                        changeFragment(fragmentModel.getActionBackKey(), dir, FragmentChangeType.BACK_PRESSED);
                    }
                }
            });
        }
        return(rootView);
    }

    @Override
    public void onBackPressed() {
        if (fragmentModel != null && fragmentModel.getActionBackKey() != null) {
            RetailUIConst.TransactionDir dir = RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD;

            // With a pending activity back key, the key is copied into the model, a tap change to
            // the model's action is issued with the exit animation, and the key is cleared. The
            // back-pressed change to the back key follows either way.
            String actionBackKey = mainActivity.getDeviceSpecActionBackKey();
            if (actionBackKey != null) {
                fragmentModel.setActionBackKey(actionBackKey);

                mainActivity.setCustomAnimations(0, Res.getResId(context, fragmentModel.getForwardExitAnim()));
                changeFragment(fragmentModel.getAction(), RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD, FragmentChangeType.TAP);
                mainActivity.setDeviceSpecActionBackKey(null);
            }
            changeFragment(fragmentModel.getActionBackKey(), dir, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // The close and back handlers call MainActivity methods, so any other host fails here with
        // AssertionError.
        if (context instanceof MainActivity)
            mainActivity = (MainActivity) context;
        else
            throw new AssertionError();
    }

    @Override
    protected void onCreateAnimatorEnd(boolean enter, int nextId, RetailUIConst.TransactionDir dir) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivityFragmentModel();
    }

    private void getActivityFragmentModel() {
        // Detaches the list's touch listener when the fragment is destroyed.
        itemListView.setOnTouchListener(null);
    }

    @Override
    public void setArgumentModel(ArgumentModel argumentModel) {
        super.setArgumentModel(argumentModel);
    }

    public ArrayList<DecisionItemModel> getmDecisionItems() {
        return decisionItems;
    }

    /**
     * Caches a row's child views so binding skips findViewById. A field stays null when the item
     * that inflated the row had no value for it, and binding then skips that view.
     */
    class ViewHolder {
        ImageView imageView;
        ImageView iconView;
        CustomFontTextView titleView;
        CustomFontTextView subTitleView;

        private ViewHolder() {
        }
    }

    class DecisionItemAdapter extends BaseAdapter {

        private DecisionItemAdapter() {
        }

        @Override
        public int getCount() {
            return decisionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return decisionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks are resolved through the row's list_selection tag.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            DecisionItemModel modelItem = decisionItems.get(position);
            ViewHolder holder;

            // Views are looked up only for the fields non-null in the item that inflates a row, so
            // a recycled row is reused only for the item it was inflated for.
            if (view == null || view.getTag() != modelItem) {

                view = LayoutInflater.from(getAppContext()).inflate(modelItem.getLayoutResId(), parent, false);
                view.setTag(modelItem);

                holder = new ViewHolder();
                if(modelItem.getTitle() != null)
                    holder.titleView = (CustomFontTextView) view.findViewById(R.id.inuse_item_title);

                if (modelItem.getSubTitle() != null)
                    holder.subTitleView = (CustomFontTextView) view.findViewById(R.id.inuse_item_subtitle);

                if(modelItem.getIcon() != null) {
                    holder.iconView = (ImageView) view.findViewById(R.id.inuse_item_action_icon);
                    if(modelItem.getAction() != null)
                        view.setTag(R.id.list_selection, modelItem.getAction());
                }
                // The holder goes under its own key because the plain tag already holds the model
                // item used for the reuse check.
                view.setTag(R.id.list_view_holder, holder);
            }
            else
                holder = (ViewHolder) view.getTag(R.id.list_view_holder);

            // Only the row at position 3, the fourth, hides its divider. Every other row sets it
            // visible explicitly, so a row never keeps a stale state.
            if(position == 3)
                view.findViewById(R.id.inuse_item_divider).setVisibility(View.GONE);
            else
                view.findViewById(R.id.inuse_item_divider).setVisibility(View.VISIBLE);

            if(holder.imageView != null)
                holder.imageView.setImageResource(Res.getResId(getActivity(), modelItem.getImage()));

            if(holder.iconView != null)
                holder.iconView.setImageResource(Res.getResId(getActivity(), modelItem.getIcon()));

            if(holder.titleView != null) {
                holder.titleView.setText(Res.getString(getActivity(), modelItem.getTitle()));
            }

            if(holder.subTitleView != null) {
                holder.subTitleView.setText(Res.getString(getActivity(), modelItem.getSubTitle()));
            }

            return(view);
        }
    }
}
