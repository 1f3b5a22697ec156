/*
 * A base fragment that shows a vertical list of decision items described by a JSON fragment model,
 * with a back button and an optional scroll to a requested row. onCreate reads the arguments: the
 * fragment JSON, the transition direction and an optional 1-based jump index. onCreateView builds
 * the adapter and wires the list. If no jump index was given, it also restores a scroll state that
 * MainActivity kept. Tapping a row's action image stores the layout manager's state in
 * MainActivity before navigating forward, so coming back puts the list where it was. Smooth
 * scrolls go through a custom layout manager whose scroller times itself from an estimated pixel
 * distance.
 */
package com.samsung.retailexperience.services.ui.fragment.base;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.RetailServicesApplication;
import com.samsung.retailexperience.services.gson.model.DecisionListItemModel;
import com.samsung.retailexperience.services.gson.model.DecisionListModel;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;

import java.util.ArrayList;

public abstract class BaseRecyclerViewFragment extends BaseImmersiveScreenFragment implements View.OnTouchListener{

    private static final String TAG = BaseRecyclerViewFragment.class.getSimpleName();
    protected MainActivity mActivity = null;
    protected Context mContext = null;
    protected FragmentModel<DecisionListModel> mFragmentModel = null;
    private ImageView backImageView;
    private ArrayList<DecisionListItemModel> listItems = null;
    protected RecyclerView mRecyclerView;
    protected RecyclerAdapter mRecyclerAdapter;
    private View rootView = null;
    /**
     * A 1-based row index to scroll to after the enter transition; -1 means no jump.
     */
    public int mJumpToIndex = -1;
    /**
     * Orientation 1 is LinearLayoutManager.VERTICAL, and 1000 is the scroll time in ms that the
     * scroller uses only for distances of 10000 px or more.
     */
    public CustomLinearLayoutManager mCustomLinearLayoutManager = new CustomLinearLayoutManager(mContext, 1, false, 1000);
    private CustomFontTextView titleView;

    public BaseRecyclerViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJumpToIndex = -1;
        if (getArguments() != null) {
            ArgumentModel argumentModel = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);
            // mContext is already set here because onAttach runs before onCreate.
            mFragmentModel = (FragmentModel<DecisionListModel>) JsonUtil.getInstance().loadJsonModel(mContext, argumentModel.getFragmentJson(), new TypeToken<FragmentModel<DecisionListModel>>(){}.getType());
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(argumentModel.getTransitionDir()));
            if(argumentModel instanceof ExtArgumentModel){
                int jumpToIndex = ((ExtArgumentModel)argumentModel).getJumpToIndex();
                // Only positive indexes are kept, so 0 or a negative value leaves -1 and no jump
                // happens.
                if(jumpToIndex > 0){
                    mJumpToIndex = jumpToIndex;
                }
            }
            // This hook runs only when arguments exist, after the model, direction and jump index
            // are set.
            onCreated(argumentModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This relies on mFragmentModel, so the fragment must have been created with arguments.
        setView(inflater.inflate(getFragmentModel().getLayoutResId(), container, false));

        rootView = getView();
        if(mFragmentModel != null){
            listItems = mFragmentModel.getFragment().getDetailedListItems();
        }

        mRecyclerAdapter = new RecyclerAdapter(listItems);
        // A jump index takes precedence over the saved position, because both would move the list.
        // The saved state is cleared after use, so it is applied only once.
        if(mJumpToIndex < 0){
            Parcelable pageState = mActivity.getDecisionListPageState();
            if(pageState != null){
                mCustomLinearLayoutManager.onRestoreInstanceState(pageState);
                mActivity.setDecisionListPageState(null);
            }
        }
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.decision_list_item_recycler_view);
        mRecyclerView.swapAdapter(mRecyclerAdapter, false);
        mRecyclerView.setLayoutManager(mCustomLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This fires on every scroll state change, such as dragging, settling or idle, so
                // one gesture can log several SCROLL events.
                AnalyticsEvent.getInstance().userEvent(BaseRecyclerViewFragment.this.getActivity(), FragmentActionType.SCROLL
                        .getActionType(), BaseRecyclerViewFragment.this.getFragmentModel().getName(mContext));
            }
        });

        mRecyclerView.setOnTouchListener(this);

        titleView = (CustomFontTextView) rootView.findViewById(R.id.decision_list_title);
        // The second entry of the model's title list is resolved through Res, so the list needs at
        // least two entries.
        if (titleView != null && mFragmentModel.getFragment().getTitle().get(1) != null){
            titleView.setText(Res.getString(this.getActivity(), mFragmentModel.getFragment().getTitle().get(1)));
        }

        backImageView = (ImageView) rootView.findViewById(R.id.top_back_image);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The subclass hook runs only after the adapter, layout manager, title and back button are
        // wired.
        onCreatedView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Later code calls MainActivity methods through mActivity, so any other host is rejected
        // at once.
        if(context instanceof MainActivity){
            mActivity = (MainActivity)context;
        }else{
            throw new AssertionError();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreateAnimatorStart(boolean enter, int nextAnim, RetailUIConst.TransactionDir direction) {

    }

    @Override
    protected void onCreateAnimatorEnd(boolean enter, int nextAnim, RetailUIConst.TransactionDir direction) {
        // Scrolling waits until the entering transition ends. The 1-based index becomes a 0-based
        // position: a jump index of 3 scrolls to position 2.
        if(mJumpToIndex > 0 && enter){
            int pos = mJumpToIndex -1;
            if(pos > -1){
                mRecyclerView.smoothScrollToPosition(pos);
            }
        }
    }

    /**
     * Callers pass a 1-based index, as with mJumpToIndex; an index of 1 scrolls to position 0.
     */
    public void smoothScroll(int index){
        int pos = index -1;
        mRecyclerView.smoothScrollToPosition(pos);
    }

    protected void goBack(){
        // The navigation bar is reset even when there is no model and so no navigation happens.
        resetNavigationBar();
        if(mFragmentModel != null) {
            changeFragment(mFragmentModel.getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    public interface OnListItemClickListener {
        void onListItemClick(int position);
    }

    /**
     * The adapter keeps the list reference it is given, so filterOut removes rows from that same
     * list object.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> implements OnListItemClickListener {
        private ArrayList<DecisionListItemModel> items = new ArrayList<DecisionListItemModel>();
        private DisplayImageOptions displayImageOptions = null;
        private LayoutInflater inflater;

        public RecyclerAdapter(ArrayList<DecisionListItemModel> items){
            this.items = items;
            inflater = LayoutInflater.from(BaseRecyclerViewFragment.this.mContext);
        }

        /**
         * Removing a row and calling notifyItemRemoved shifts every later row's adapter position
         * down by one.
         */
        public void filterOut(int position){
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;

            // View types come from getItemViewType, which only returns 0 or 1.
            switch (viewType){
                case 0:{
                    View v = inflater.inflate(R.layout.decision_sublist_item_model, parent, false);
                    holder = new ViewHolder(v, true);
                    holder.setOnListItemClickListener(this);
                    break;
                }

                case 1: {
                    View v = inflater.inflate(R.layout.decision_sublist_item_noaction_model, parent, false);
                    holder = new ViewHolder(v, true);
                    holder.setOnListItemClickListener(this);
                    break;
                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String tempTitle = Res.getString(BaseRecyclerViewFragment.this.getActivity(), items.get(position).getTitle());
            // Rows whose resolved title is "NONE" are placeholders: they are not bound, and a
            // recycled view is emptied as a new row is.
            if(tempTitle.equals("NONE")){
                Log.d(TAG, " Dummy : " + position);
                holder.mainImage.setImageDrawable(null);
                holder.setTitle(null);
                holder.setSubTitle(null);
                // actionImage is null when the inflated row has no action_image view.
                if(holder.actionImage != null){
                    holder.actionImage.setImageDrawable(null);
                }
            }else{
                holder.bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Rows are matched by their layout string. An unknown layout falls back to type 0, the
            // layout with the action image.
            if(items.get(position).getLayout().equals("@layout/decision_sublist_item_model")){
                return 0;
            }else if(items.get(position).getLayout().equals("@layout/decision_sublist_item_noaction_model")){
                return 1;
            }

            return 0;
        }

        @Override
        public void onListItemClick(int position) {
            // Rows whose action is null are not navigable, so the tap does nothing.
            String action = items.get(position).getAction();
            if(action != null){
                resetNavigationBar();
                // The state is saved before changing fragments, so onCreateView can restore it
                // when this list is shown again.
                mActivity.setDecisionListPageState(mCustomLinearLayoutManager.onSaveInstanceState());
                changeFragment(action, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        private ImageView mainImage;
        private CustomFontTextView titleTextView;
        private CustomFontTextView subTitleTextView;
        private ImageView actionImage;
        private OnListItemClickListener listener;

        /**
         * Views are looked up only when root is true, and both callers pass true.
         */
        public ViewHolder(View itemView, boolean root) {
            super(itemView);
            if(root) {
                mainImage = (ImageView) itemView.findViewById(R.id.main_image);
                titleTextView = (CustomFontTextView) itemView.findViewById(R.id.title);
                subTitleTextView = (CustomFontTextView) itemView.findViewById(R.id.sub_title);
                actionImage = (ImageView)itemView.findViewById(R.id.action_image);
                // Only the action image is clickable, not the whole row.
                if(actionImage != null){
                    actionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not at bind time, so it stays
                            // correct after filterOut shifts rows; while it is unknown the tap is
                            // dropped.
                            int position = ViewHolder.this.getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION) {
                                ViewHolder.this.listener.onListItemClick(position);
                            }
                        }
                    });
                }
            }
        }

        public void setTitle(String title){
            titleTextView.setText(title);
        }

        public void setSubTitle(String subTitle){
            subTitleTextView.setText(subTitle);
        }

        public void bind(DecisionListItemModel item){
            ImageLoader.getInstance().displayImage("drawable://" + Res.getResId(BaseRecyclerViewFragment.this.getActivity(), item.getImage()), mainImage, RetailServicesApplication.getDisplayImageOption());
            setTitle(Res.getString(BaseRecyclerViewFragment.this.getActivity(), item.getTitle()));
            setSubTitle(Res.getString(BaseRecyclerViewFragment.this.getActivity(),item.getSubTitle()));
            if(actionImage != null){
                actionImage.setImageResource(item.getActionImageResId());
            }
        }

        public void setOnListItemClickListener(OnListItemClickListener listener){
            this.listener = listener;
        }
    }

    public class CustomLinearLayoutManager extends LinearLayoutManager{
        /**
         * This is the fixed duration in ms that CustomSmoothScroller uses when the estimated
         * distance is 10000 px or more.
         */
        private final int maxDuration;

        public CustomLinearLayoutManager(Context context, int maxDuration) {
            super(context);
            this.maxDuration = maxDuration;
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int maxDuration) {
            super(context, orientation, reverseLayout);
            this.maxDuration = maxDuration;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int targetScrollPosition) {

            // first child currently attached to the RecyclerView
            View topItem = recyclerView.getChildAt(0);
            int topItemPosition = recyclerView.getChildPosition(topItem);
            int positionDifference = topItemPosition - targetScrollPosition;
            int distanceToMove = Math.abs(topItem.getHeight() * positionDifference);

            // When the target is the top row itself, the distance is that row's current offset
            // instead: a row scrolled to y = -120 gives 120 px.
            if (distanceToMove == 0) {
                distanceToMove = (int)Math.abs(topItem.getY());
            }

            CustomSmoothScroller s = new CustomSmoothScroller(recyclerView.getContext(), distanceToMove, maxDuration);
            s.setTargetPosition(targetScrollPosition);
            startSmoothScroll(s);
        }

        @Override
        public void scrollToPositionWithOffset(int position, int offset) {
            super.scrollToPositionWithOffset(position, offset);
        }

        class CustomSmoothScroller extends LinearSmoothScroller {

            private final float distance;
            private final float duration;

            /**
             * calculateSpeedPerPixel returns milliseconds per pixel, and the duration is that
             * value times the distance. At the library default of 25 ms per inch and 480 dpi, 1200
             * px gives (int)(0.052 × 1200) = 62 ms. Distances of 10000 px or more use
             * maxTimeToScrollInMs instead.
             */
            public CustomSmoothScroller(Context context, float distanceInpx, float maxTimeToScrollInMs) {
                super(context);
                this.distance = distanceInpx;

                final float millisecondsPerInch = super.calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
                this.duration = distanceInpx < 10000 ? (int) (millisecondsPerInch * Math.abs(distanceInpx)) : maxTimeToScrollInMs;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction toward the target is delegated to the enclosing layout manager.
                return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Time grows linearly with dx, so covering the whole distance takes the full
                // duration. With distance 1200 and duration 62, dx = 600 gives 31 ms.
                return (int)(dx / distance * duration);
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target row with the top edge of the list.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        }

    }

    /**
     * This returns null when the fragment was created without arguments.
     */
    protected FragmentModel<DecisionListModel> getFragmentModel(){
        return mFragmentModel;
    }
}
