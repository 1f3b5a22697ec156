/*
 * Builds the decision screen, a fragment whose layout comes from a JSON fragment model passed in
 * its arguments and which shows up to three titles, a looping image pager and a list of decision
 * items. onAttach has to run first because it stores the context and the MainActivity host that
 * later steps use. onCreateView connects the pager to an endlessly repeating ImageAdapter and
 * slows its page animation with a custom scroller. It also starts a Timer whose task advances the
 * pager on the UI thread. A tap on a list row or on the services-in-use button calls
 * changeFragment with the key of the next screen, and onDestroy detaches the touch listeners and
 * cancels the timer.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.DecisionItemModel;
import com.samsung.retailexperience.services.gson.model.DecisionModel;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.retailexperience.services.ui.fragment.base.BaseImmersiveScreenFragment;
import com.samsung.retailexperience.services.util.AppConst;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.SoundUtil;
import com.alvoro.retail.util.analytics.FragmentChangeType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DecisionFragment extends BaseImmersiveScreenFragment implements View.OnTouchListener {
    @SuppressWarnings("unused")
    private static final String TAG = DecisionFragment.class.getSimpleName();
    private View rootView = null;
    private Context context = null;
    private MainActivity mainActivity = null;
    private FragmentModel<DecisionModel> fragmentModel = null;
    /**
     * Starts as an empty list in onCreate and is replaced by the model's list in onCreateView;
     * DecisionItemAdapter reads this field on each call instead of keeping its own reference.
     */
    private ArrayList<DecisionItemModel> decisionItems = null;
    private ListView decisionItemList = null;
    private CustomFontTextView titleOne = null, titleTwo = null, titleThree = null;
    private ViewPager imagePager = null;
    private ImageView servicesInUseButton = null;
    private RelativeLayout mainImageContainer = null;
    private GestureDetector gestureDetector;
    /**
     * Only one timer is kept: pageSwitcher creates it when the field is null, and onDestroy
     * cancels it and clears the field.
     */
    private Timer pageTimer = null;
    /**
     * Index passed to the pager on the next timer tick; it is post-incremented on each tick, so
     * the ticks go 0, 1, 2 and so on.
     */
    int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fragmentModel is loaded only when arguments are present; onCreateView reads its layout
        // id without checking.
        if (getArguments() != null) {
            ArgumentModel argModel = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);
            // The TypeToken gives Gson the full generic type FragmentModel<DecisionModel>, so the
            // nested fragment data is parsed as DecisionModel. The context used here was already
            // stored by onAttach, which runs before onCreate.
            fragmentModel = (FragmentModel<DecisionModel>) JsonUtil.getInstance().loadJsonModel(context, argModel.getFragmentJson(), new TypeToken<FragmentModel<DecisionModel>>() {
            }.getType());
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(argModel.getTransitionDir()));
            onCreated(argModel);
        }

        // Gives the field a non-null empty list until onCreateView assigns the model's list.
        decisionItems = new ArrayList<DecisionItemModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fragmentModel.getLayoutResId(), container, false);
        setView(view);

        rootView = getView();

        imagePager = (ViewPager) rootView.findViewById(R.id.pager);
        ImageAdapter mAdapter = new ImageAdapter(context);
        imagePager.setAdapter(mAdapter);

        // Speed adjustment
        try {

            Field mScroller;
            // Replaces ViewPager's private mScroller field by reflection so that smooth page
            // changes, including those from the timer, animate through FixedSpeedScroller. If the
            // field is missing or can't be set, the exceptions are ignored and the pager keeps its
            // own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(imagePager.getContext());
            mScroller.set(imagePager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // Timer to switch images
        pageSwitcher(3);

        decisionItemList = (ListView) rootView.findViewById(R.id.decision_item_list);
        final DecisionItemAdapter decisionMenuAdapter = new DecisionItemAdapter();
        decisionItemList.setAdapter(decisionMenuAdapter);
        decisionItemList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetNavigationBar();

                // getView stores this tag only for items that have both an action icon and an
                // action, so nextJson is null for any other row.
                String nextJson = (String) view.getTag(R.id.list_selection);
                changeFragment(nextJson, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
            }
        });
        // List touches pass through onTouch, where only the base class's handling can consume
        // them; otherwise it returns false, so the list still delivers item clicks.
        decisionItemList.setOnTouchListener(this);

        if (fragmentModel != null) {
            // The adapter set above sees this list because it reads the decisionItems field each
            // time it is called.
            decisionItems = fragmentModel.getFragment().getDecisionItems();
        }

        servicesInUseButton = (ImageView) rootView.findViewById(R.id.services_in_use_button);
        // The detector turns raw touches on the services-in-use button into the single-tap
        // callback in TapGestureDetector.
        gestureDetector = new GestureDetector(context, new TapGestureDetector());
        servicesInUseButton.setClickable(true);
        servicesInUseButton.setOnTouchListener(this);

        // titles
        titleOne = (CustomFontTextView) rootView.findViewById(R.id.title_one);

        // A title view is filled only if it exists in this layout and the model's title list has
        // an entry at its index. For example, a two-entry list sets titleOne from index 0 and
        // titleTwo from index 1, and leaves titleThree untouched.
        if (titleOne != null && fragmentModel.getFragment().getTitle() != null && fragmentModel.getFragment().getTitle().size() > 0) {
            titleOne.setText(Res.getString(getActivity(), fragmentModel.getFragment().getTitle().get(0)));
        }

        titleTwo = (CustomFontTextView) rootView.findViewById(R.id.title_two);

        if (titleTwo != null && fragmentModel.getFragment().getTitle() != null && fragmentModel.getFragment().getTitle().size() > 1) {
            titleTwo.setText(Res.getString(getActivity(), fragmentModel.getFragment().getTitle().get(1)));
        }

        titleThree = (CustomFontTextView) rootView.findViewById(R.id.title_three);

        if (titleThree != null && fragmentModel.getFragment().getTitle() != null && fragmentModel.getFragment().getTitle().size() > 2) {
            titleThree.setText(Res.getString(getActivity(), fragmentModel.getFragment().getTitle().get(2)));
        }

        if (rootView.findViewById(R.id.close_button) != null) {
            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the whole process rather than navigating back.
                    System.exit(0);
                }
            });
        }


        mainImageContainer = (RelativeLayout) rootView.findViewById(R.id.main_image_container);
        mainImageContainer.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used later for Glide, for the gesture detector and for JSON loading in onCreate.
        this.context = context;

        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;

        } else {
            // Any host other than MainActivity fails at once, because the timer task and the tap
            // handler call MainActivity methods.
            throw new AssertionError();
        }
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
        removeTouchListeners();
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * Detaches this fragment from the three views it registered on in onCreateView; each field is
     * dereferenced, so onCreateView must have run.
     */
    private void removeTouchListeners() {
        servicesInUseButton.setOnTouchListener(null);
        decisionItemList.setOnTouchListener(null);
        mainImageContainer.setOnTouchListener(null);
    }

    @Override
    protected void onCreateAnimatorEnd(boolean enter, int nextAnim, RetailUIConst.TransactionDir transactionDir) {

    }


    public ArrayList<DecisionItemModel> getmDecisionItems() {
        return this.decisionItems;
    }

    @Override
    public void setArgumentModel(ArgumentModel argModel) {
        super.setArgumentModel(argModel);
    }


    class ViewHolder {
        @SuppressWarnings("unused")
        ImageView icon;
        CustomFontTextView title;
        ImageView actionIcon;
        CustomFontTextView subtitle;
    }

    /**
     * This class helps to display the images.
     */
    public class ImageAdapter extends PagerAdapter {
        /**
         * Six drawables shown in this order; instantiateItem maps every pager position onto one of
         * them.
         */
        private final int[] images = new int[]{
                R.drawable.hero_img_default,
                R.drawable.hero_img_bixby1,
                R.drawable.hero_img_samsung_pay,
                R.drawable.hero_img_samsung_connect,
                R.drawable.hero_img_samsung_health,
                R.drawable.hero_img_samsung_dex,
        };

        Context context;
        BitmapFactory.Options bitmapOptions;

        ImageAdapter(Context context) {
            this.context = context;
            bitmapOptions = new BitmapFactory.Options();
        }

        public int getCount() {
            // Reports Integer.MAX_VALUE pages so that the pager does not reach an end while the
            // timer keeps advancing; the modulo in instantiateItem applies the real image count.
            return Integer.MAX_VALUE;
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page is the ImageView itself, so the object returned by instantiateItem is
            // matched by identity.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);

            // Folds the endless position onto the image array; for example, position 13 gives 13 %
            // 6 = 1, the second drawable.
            position %= images.length;

            // Glide loads the resource into the new view, and destroyItem clears that request
            // before it removes the view.
            Glide.with(DecisionFragment.this.context)
                    .load(images[position])
                    .into(imageView);

            ((ViewPager) container).addView(imageView, 0);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Glide.with(DecisionFragment.this.context).clear((ImageView) object);
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    /**
     * This class is an adapter class for {@link ListView} used in DecisionFragment.
     */
    class DecisionItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the fragment's field on each call, so the count reflects whichever list
            // onCreateView last assigned.
            return decisionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return decisionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DecisionItemModel decisionItemModel = decisionItems.get(position);
            ViewHolder holder = null;

            if (convertView == null || convertView.getTag() != decisionItemModel) {
                // The row layout, the holder's fields and the action tag come from the item model,
                // so a recycled view is reused only for the item it was inflated for.
                convertView = LayoutInflater.from(getAppContext()).inflate(decisionItemModel.getLayoutResId(), parent, false);
                // The model object itself is the tag, and the check above compares it by
                // reference.
                convertView.setTag(decisionItemModel);
                holder = new ViewHolder();

                // Holder fields are looked up only for the parts the model defines; the rest stay
                // null and are skipped in the binding below.
                if (decisionItemModel.getImage() != null)
                    holder.icon = (ImageView) convertView.findViewById(R.id.decision_item_menu_icon);

                if (decisionItemModel.getTitle() != null)
                    holder.title = (CustomFontTextView) convertView.findViewById(R.id.decision_item_title);

                if (decisionItemModel.getSubTitle() != null)
                    holder.subtitle = (CustomFontTextView) convertView.findViewById(R.id.decision_item_subtitle);

                if (decisionItemModel.getIcon() != null) {
                    holder.actionIcon = (ImageView) convertView.findViewById(R.id.decision_item_action_icon);

                    // The action tag is set only when the item also has an action icon;
                    // onItemClick reads this tag as the key of the next fragment.
                    if (decisionItemModel.getAction() != null)
                        convertView.setTag(R.id.list_selection, decisionItemModel.getAction());
                }
                convertView.setTag(R.id.list_view_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.list_view_holder);
            }

            // Only the row at index 4 hides its divider. Visibility is set in both branches, so
            // the result does not depend on a reused view's earlier state.
            if (position == 4) {
                convertView.findViewById(R.id.decision_item_divider).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.decision_item_divider).setVisibility(View.VISIBLE);
            }

            if (holder.icon != null) {
                // Model values are resolved through Res on every bind, to a drawable id here and
                // to strings below.
                holder.icon.setImageResource(Res.getResId(getActivity(), decisionItemModel.getImage()));
            }

            if (holder.actionIcon != null) {
                holder.actionIcon.setImageResource(Res.getResId(getActivity(), decisionItemModel.getIcon()));
            }

            if (holder.title != null) {
                holder.title.setText(Res.getString(getActivity(), decisionItemModel.getTitle()));
            }

            if (holder.subtitle != null) {
                holder.subtitle.setText(Res.getString(getActivity(), decisionItemModel.getSubTitle()));
            }

            return convertView;
        }
    }

    private void navigateBack() {

        // Back presses do nothing when the model has no back key.
        if (fragmentModel != null && fragmentModel.getActionBackKey() != null) {
            resetNavigationBar();
            changeFragment(fragmentModel.getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD_ADD, FragmentChangeType.BACK_PRESSED);
        }
    }

    class TapGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            SoundUtil.getInstance().playAndroidDefaultClickSound(context);
            resetNavigationBar();
            changeFragment(AppConst.SERVICES_IN_USE_ACTION, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
            // Stores this fragment's own key with the activity after the screen change has been
            // requested.
            mainActivity.setDeviceSpecActionBackKey(fragmentModel.getMe());
            // Returning false reports the tap as not consumed; the screen change has already been
            // requested by then.
            return false;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The base class gets the first chance at every touch, and if it consumes the event
        // nothing else runs.
        if (super.onTouch(v, event)) {
            return true;
        }

        if (v == servicesInUseButton) {
            return gestureDetector.onTouchEvent(event);
        }

        // Touches on the list and on the image container reach this point, so their own handling
        // continues.
        return false;
    }

    /**
     * Creates the timer only once. With seconds = 3 the task runs at once and then every 3 × 1000
     * = 3000 ms.
     */
    public void pageSwitcher(int seconds) {

        if (pageTimer == null) {
            pageTimer = new Timer();
            pageTimer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
        }

    }

    // this is an inner class...
    class RemindTask extends TimerTask {

        /**
         * Runs on the Timer's background thread, so the pager update is posted to the UI thread
         * through mainActivity.
         */
        public void run() {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (currentPage > Integer.MAX_VALUE) {
                        pageTimer.cancel();
                        pageTimer = null;
                    } else {
                        // The post-increment moves to the next page on each tick; the custom
                        // scroller makes each move take 3000 ms, the same as the timer period.
                        imagePager.setCurrentItem(currentPage++);
                    }
                }
            });
        }
    }


    /**
     * Forces one fixed duration on every scroll that ViewPager starts through it.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Duration in milliseconds: 3 × 1000 = 3000.
         */
        private int scrollDuration = 3 * 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the pager asks for is ignored, and scrollDuration is used instead.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

    }
}
