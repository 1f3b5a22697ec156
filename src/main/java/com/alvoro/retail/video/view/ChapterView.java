/*
 * Shows one chapter's overlay in a FrameLayout that fills its parent, and turns touches on it into
 * Listener callbacks. show() stores the chapter and sets its background color. It then adds an
 * image view or transparent frame for each image model, text views styled by the chapter action,
 * and tap indicators centred on the areas of images flagged showIndicator. hide() clears the
 * stored state, removes image, frame and text views and hides the indicators. Images and frames
 * share one touch listener, which reports at most one swipe per gesture, and one click listener,
 * which reports only releases inside the touchable area.
 */
package com.alvoro.retail.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvoro.retail.res.Res;
import com.alvoro.retail.util.TapIndicatorAnimationBlue;
import com.alvoro.retail.video.gson.model.Chapter;
import com.alvoro.retail.video.gson.model.ChapterImageModel;
import com.alvoro.retail.video.gson.model.ChapterTextModel;
import com.alvoro.retail.video.gson.model.ChapterTouchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A View that shows a chapter: a full screen background color, images or touchable areas,
 * texts and tap indicators. Clicks, swipes and indicator taps are reported to a Listener.
 * Image memory is released within the hide() call.
 */
public class ChapterView extends FrameLayout {

    static final private String TAG = ChapterView.class.getSimpleName();

    /**
     * Set by show() and cleared by hide(); the touch listener reads its action on each
     * ACTION_DOWN.
     */
    private Chapter chapter;
    /**
     * Position given to show(), echoed in every Listener callback; -1 after hide().
     */
    private int chapterIndex;
    /**
     * ImageViews for models with a non-empty image name; their drawables are released when they
     * are removed.
     */
    private List<ImageView> imageViews;
    /**
     * Transparent frames, sized to the touchable area, for models without an image name.
     */
    private List<FrameLayout> frameViews;
    private List<CustomFontTextView> textViews;
    private List<TapIndicatorAnimationBlue> tapIndicators;
    /**
     * Areas of the images whose showIndicator flag is set, each carrying its image's index; filled
     * by addImageViews and cleared by removeImageViews and removeTapIndicators.
     */
    private List<TouchableViewInfo> touchableInfos;
    /**
     * Screen coordinates of the latest touch on an image or frame, kept so the click listener,
     * which runs after the touch listener has seen the release, can test the release point against
     * the touchable area in screen coordinates.
     */
    private float lastRawX, lastRawY;
	/**
	 * Where the gesture went down, relative to the touched view; swipe distances are measured from
	 * here.
	 */
	private float downX, downY;
    /**
     * Receives callbacks; null before show() and after hide(), and every callback site checks it.
     */
    Listener listener;

    /**
     * In pixels, as MotionEvent reports them: a move must pass the down point by more than this
     * along the allowed axis.
     */
    public static final float SWIPING_DISTANCE_MIN = 100;

    public ChapterView(Context context) {
        super(context);
        init();
    }

    public ChapterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ChapterView(Context context, AttributeSet attributeSet, int layout) {
        super(context, attributeSet, layout);
        init();
    }

    /**
     * Run by every constructor, so the lists exist before show() or hide(). Clipping is turned off
     * so children may draw past their own bounds.
     */
    public void init() {
        imageViews = new ArrayList<ImageView>();
        frameViews = new ArrayList<FrameLayout>();
        textViews = new ArrayList<CustomFontTextView>();
        tapIndicators = new ArrayList<TapIndicatorAnimationBlue>();
        touchableInfos = new ArrayList<TouchableViewInfo>();
        setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setClipChildren(false);
    }

    /**
     * Show this chapter view
     *
     * @param chapter chapter data
     * @param listener touch event listener
     * @param chapterIndex chapter index in chapter list
     */
    public void show(Chapter chapter, Listener listener, int chapterIndex) {
        // cannot show
        if (chapter == null || chapter.getChapterViewModel() == null) {
            // Nothing is stored or changed, so the view keeps whatever it showed before.
            return;
        }

        this.chapter = chapter;
        this.listener = listener;
        this.chapterIndex = chapterIndex;

        // The model's background is used as a color int filling the whole view.
        setBackgroundColor(chapter.getChapterViewModel().getBackground());
        setVisibility(View.VISIBLE);

        // Order matters: addImageViews fills touchableInfos, which the indicator step reads, and
        // each step brings its views to the front, so texts draw over images and indicators over
        // both.
        addImageViews(chapter.getAction(), chapter.getChapterViewModel().getImages());
        addTextViews(chapter.getAction(), chapter.getChapterViewModel().getTexts());
        // A copy, since addTapIndicators clears touchableInfos before it adds the indicators.
        addTapIndicators(chapter.getAction(), new ArrayList<TouchableViewInfo>(touchableInfos));
    }

    /**
     * Hide this chapter view and remove its images, texts and tap indicators.
     */
    public void hide() {
        chapter = null;
        listener = null;
        // -1 marks that no chapter is shown.
        chapterIndex = -1;

        // Images go first so their drawables are released; touchableInfos is emptied there as
        // well.
        removeImageViews();
        removeTextViews();
        removeTapIndicators();
        setVisibility(View.GONE);
    }

    private Chapter getChapter() {
        return chapter;
    }

    private int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Add images to the layout
     *
     * @param images the array of ImageModel which is loaded from json text
     */
    private void addImageViews(Chapter.ChapterAction action, List<ChapterImageModel> images) {
        // With a null list the current image views are left in place.
        if (images == null) return;

        // clean up the array
        removeImageViews();

        // add the image Views
        for (int i = 0; i < images.size(); i++)
        {
            View targetView = null;
            ChapterImageModel imageModel = images.get(i);
            // A model with a non-empty image name becomes an ImageView showing that drawable at
            // its natural size; otherwise a transparent frame covers the touchable area so it can
            // still take taps.
            if(imageModel.getImage() != null && imageModel.getImage().length() != 0)
            {
                targetView = new ImageView(getContext());
                imageViews.add( (ImageView) targetView);
                targetView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ((ImageView) targetView).setImageDrawable(Res.getDrawable(getContext(), imageModel.getImage()));
            }
            else
            {
                targetView = new FrameLayout(getContext());
                frameViews.add( (FrameLayout) targetView);
                // Frame size comes from the area's edges: left 100, right 300, top 200, bottom 260
                // give a frame 200 wide and 60 high.
                int w = imageModel.getTouchableArea().getRight() -imageModel.getTouchableArea().getLeft();
                int h = imageModel.getTouchableArea().getBottom()-imageModel.getTouchableArea().getTop();
                targetView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                ((FrameLayout)targetView).setBackgroundColor(Color.TRANSPARENT);
            }
            // The index is the model's position in the images list, counting images and frames
            // alike; it is what click and indicator callbacks report.
            TouchableViewInfo info = new TouchableViewInfo(imageModel.getTouchableArea(), i);
            targetView.setTag(info);

            // add the image view to the FrameLayout
            addView(targetView);
            // The cast holds only after addView, which swaps the plain ViewGroup params for
            // FrameLayout ones that carry margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
            // Left and top margins place the view's corner; right and bottom stay zero.
            params.setMargins(imageModel.getLayoutMarginLeft(), imageModel.getLayoutMarginTop(), 0, 0);

            // add the on click listener
            targetView.setOnClickListener(clickListener);
            // The touch listener returns false, so the click listener still runs for the same
            // gesture.
            targetView.setOnTouchListener(touchListener);

            // bring child to front
            bringChildToFront(targetView);

            // for tap indicator
            if(imageModel.isShowIndicator())
                touchableInfos.add(info);
        }
    }

    /**
     * Remove images from layout.
     */
    private void removeImageViews() {
        // Drawables are released before the views are detached. The touch frames and the
        // touchable areas of the images go too.
        if (imageViews != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView view = imageViews.get(i);
                // Releases the drawable held by the view before it is hidden and detached.
                Res.releaseDrawableRes(view);
                view.setVisibility(View.GONE);
                removeView(view);
            }
            imageViews.clear();
        }
        if (frameViews != null) {
            for (int i = 0; i < frameViews.size(); i++) {
                removeView(frameViews.get(i));
            }
            frameViews.clear();
        }
        // Cleared here so the next show() places indicators from its own images only.
        touchableInfos.clear();
    }

    private void notifySwiped(int swipeDirectionCode)
    {
        // Reports the requested code, not the actual direction: a 5 stays 5 whether the finger
        // went left or right.
        if (listener != null) {
            listener.onSwiped(swipeDirectionCode, getChapterIndex());
        }
        // One report a gesture: later moves are ignored until the next ACTION_DOWN.
        swipeDirection = 0;
    }

    /**
     * Add text views to the layout
     *
     * @param action
     * @param texts
     */
    private void addTextViews(Chapter.ChapterAction action, List<ChapterTextModel> texts) {
        // A null or empty list returns before removeTextViews, so earlier text views stay.
        if (texts == null || texts.size() == 0) return;

        // clean up the array
        removeTextViews();

        // add the text Views
        for (int i = 0; i < texts.size(); i++) {
            ChapterTextModel textModel = texts.get(i);
            CustomFontTextView textView;

            // Disclaimer and Super actions get their own layouts; every other action uses plain
            // text placed by margins.
            switch (action) {
                case Disclaimer:
                    textView = bindTextView(createDisclaimerView(textModel), textModel);
                    break;
                case Super:
                    textView = bindTextView(createSuperView(textModel), textModel);
                    break;
                default:
                    textView = bindTextView(createDefaultTextView(textModel), textModel);
                    break;
            }

            // Null only when the model was null; the create methods have already added the view to
            // the layout.
            if (textView != null) {
                bringChildToFront(textView);
                textViews.add(textView);
            }
        }
    }

    /**
     * Remove text views from layout.
     */
    private void removeTextViews() {
        if (textViews != null) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView view = textViews.get(i);
                view.setVisibility(View.GONE);
                removeView(view);
            }
            textViews.clear();
        }
    }

    /**
     * Full-width view of the model's height, placed by its layout gravities, with a background
     * drawable and centred text.
     */
    private CustomFontTextView createDisclaimerView(ChapterTextModel textModel) {
        if (textModel == null) return null;

        FrameLayout.LayoutParams layoutParams;
        CustomFontTextView textView;

        // Add resources to text view
        textView = new CustomFontTextView(getContext());
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                textModel.getLayoutHeight());
        textView.setLayoutParams(layoutParams);
        addView(textView);

        // set background and gravity
        textView.setBackground(Res.getDrawable(getContext(), textModel.getBackground()));
        // This params object is the one attached by addView, since FrameLayout keeps its own
        // params type, so setting gravity afterwards still applies.
        layoutParams.gravity = parseGravity(textModel.getLayoutGravities());
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * Wrap-content view with background and padding. With layout gravities it is placed by gravity
     * plus a bottom margin; without them, by all four margins.
     */
    private CustomFontTextView createSuperView(ChapterTextModel textModel) {
        if (textModel == null) return null;

        FrameLayout.LayoutParams layoutParams;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        CustomFontTextView textView;

        // Add resources to text view
        textView = new CustomFontTextView(getContext());

        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        addView(textView);

        // set background and gravity and padding
        textView.setBackground(Res.getDrawable(getContext(), textModel.getBackground()));
        textView.setPadding(textModel.getPaddingLeft(), textModel.getPaddingTop(),
                textModel.getPaddingRight(), textModel.getPaddingBottom());

        // For example, gravities bottom and center_horizontal with a bottom margin of 40 put the
        // box 40 px above the bottom edge, centred across.
        if(textModel.getLayoutGravities() != null && textModel.getLayoutGravities().size() > 0)
        {
            layoutParams.gravity = parseGravity(textModel.getLayoutGravities());
            marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, textModel.getLayoutMarginBottom());
        }
        else
        {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.setMargins(
                    textModel.getLayoutMarginLeft(), textModel.getLayoutMarginTop(),
                    textModel.getLayoutMarginRight(), textModel.getLayoutMarginBottom());
        }
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * Wrap-content view placed only by left and top margins, with no background or gravity set.
     */
    private CustomFontTextView createDefaultTextView(ChapterTextModel textModel) {
        if (textModel == null) return null;

        CustomFontTextView textView;
        ViewGroup.MarginLayoutParams marginLayoutParams;

        textView = new CustomFontTextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(textView);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.setMargins(
                textModel.getLayoutMarginLeft(), textModel.getLayoutMarginTop(),
                0, 0);

        return textView;
    }

    /**
     * Bind TextModel with custom font text view
     */
    private CustomFontTextView bindTextView(CustomFontTextView textView, ChapterTextModel textModel) {
        // Fills text, font, color, size and letter spacing from the model; returns null when
        // either argument is null.
        if (textView != null && textModel != null) {
            textView.setText(Res.getString(getContext(), textModel.getText()));
            textView.setCustomFont(textModel.getTextFont());
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on text it cannot read.
            textView.setTextColor(Color.parseColor(textModel.getTextColor()));
            // Size is taken as raw pixels, not scaled units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textModel.getTextSize());
            textView.setLetterSpacing(textModel.getLetterSpacing());
        } else {
            textView = null;
        }

        return textView;
    }

    /**
     * Parse gravities string to integer
     */
    private int parseGravity(List<String> gravities)
    {
        // Names match without regard to case and are OR'd together; unknown names are skipped. For
        // example, bottom and center_horizontal give BOTTOM | CENTER_HORIZONTAL, and a null or
        // empty list gives NO_GRAVITY.
        int gravity = Gravity.NO_GRAVITY;
        if(gravities == null || gravities.size() == 0) return gravity;

        for(String g : gravities)
        {
            if(g.equalsIgnoreCase("bottom"))        gravity |= Gravity.BOTTOM;
            else if(g.equalsIgnoreCase("center"))   gravity |= Gravity.CENTER;
            else if(g.equalsIgnoreCase("center_horizontal"))    gravity |= Gravity.CENTER_HORIZONTAL;
            else if(g.equalsIgnoreCase("center_vertical"))      gravity |= Gravity.CENTER_VERTICAL;
            else if(g.equalsIgnoreCase("clip_horizontal"))     gravity |= Gravity.CLIP_HORIZONTAL;
            else if(g.equalsIgnoreCase("clip_vertical"))        gravity |= Gravity.CLIP_VERTICAL;
            else if(g.equalsIgnoreCase("end"))                  gravity |= Gravity.END;
            else if(g.equalsIgnoreCase("fill"))                 gravity |= Gravity.FILL;
            else if(g.equalsIgnoreCase("fill_horizontal"))      gravity |= Gravity.FILL_HORIZONTAL;
            else if(g.equalsIgnoreCase("fill_vertical"))        gravity |= Gravity.FILL_VERTICAL;
            else if(g.equalsIgnoreCase("left"))                 gravity |= Gravity.LEFT;
            else if(g.equalsIgnoreCase("right"))                gravity |= Gravity.RIGHT;
            else if(g.equalsIgnoreCase("start"))                gravity |= Gravity.START;
            else if(g.equalsIgnoreCase("top"))                  gravity |= Gravity.TOP;
        }

        return gravity;
    }

    /**
     * Add tapIndicator guideline on the screen.
     *
     *
     * @param action - the chapter action.
     * @param touchableInfos - the information of indicator.
     */
    private void addTapIndicators(Chapter.ChapterAction action, List<TouchableViewInfo> touchableInfos) {
        // A null or empty list returns before removeTapIndicators, leaving the current indicators
        // as they are.
        if (touchableInfos == null || touchableInfos.size() == 0) return;

        // clean up the array
        removeTapIndicators();

        // add the tap indicators
        for (int i = 0; i < touchableInfos.size(); i++) {
            // The tag is the image index, not the position within touchableInfos. The two
            // differ when some images have showIndicator off.
            TapIndicatorAnimationBlue tapIndicator = createTapIndicator(touchableInfos.get(i).getIndex());
            addView(tapIndicator);
            bringChildToFront(tapIndicator);
            tapIndicator.showTapIndicator()
                    .setOnIndicatorTap(indicatorTapListener);
            // Centre of the touchable area: left 100, right 300, top 200, bottom 260 put the
            // indicator at 200, 230.
            tapIndicator.setPosition(
                    touchableInfos.get(i).getArea().centerX(),
                    touchableInfos.get(i).getArea().centerY());
            // The indicator gets the area and the same swipe code the touch listener uses.
            tapIndicator.setSwipePosition(touchableInfos.get(i).getArea(), getSwipeDirectionCode(action));

            tapIndicators.add(tapIndicator);
        }
    }

    /**
     * Remove tapIndicator guideline from the screen.
     */
    private void removeTapIndicators() {
        // With no indicators this returns before touchableInfos is touched.
        if(tapIndicators == null || tapIndicators.size() == 0)
        {
            return;
        }
        for (int i = 0; i < tapIndicators.size(); i++) {
            // Each indicator is hidden through its own hide(); the view is not removed here.
            tapIndicators.get(i).hide();
        }
        tapIndicators.clear();

        if (touchableInfos == null || touchableInfos.size() == 0) {
            return;
        }
        touchableInfos.clear();
    }

    /**
     * The index is stored as a string tag, which indicatorTapListener parses back to an int.
     */
    private TapIndicatorAnimationBlue createTapIndicator(int index) {
        TapIndicatorAnimationBlue tapIndicator = null;

        tapIndicator = new TapIndicatorAnimationBlue(getContext());
        // addView later swaps these RelativeLayout params for FrameLayout ones.
        tapIndicator.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        tapIndicator.setTag(String.valueOf(index));

        return tapIndicator;
    }

    /**
     * Swipe codes: 0 none, 1 left, 2 up, 3 right, 4 down, 5 left or right, 6 up or down.
     */
    private int getSwipeDirectionCode(Chapter.ChapterAction action) {
        // Any action without a swipe maps to 0, which makes the touch listener ignore moves.
        int swipeCode = 0;

        switch (action) {
            case Swipe_Left:
                swipeCode = 1;
                break;
            case Swipe_Right:
                swipeCode = 3;
                break;
            case Swipe_Up:
                swipeCode = 2;
                break;
            case Swipe_Down:
                swipeCode = 4;
                break;
            case Swipe_Left_Right:
                swipeCode = 5;
                break;
            case Swipe_Up_Down:
                swipeCode = 6;
                break;
            default:
                break;
        }

        return swipeCode;
    }

    /**
     * Handle click events on images and buttons in chapter views
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only images and frames carry a TouchableViewInfo tag.
            TouchableViewInfo info = (v.getTag() == null)? null : (TouchableViewInfo) v.getTag();

            if(info == null || info.getArea() == null)
                return;

            // Uses the release point saved by the touch listener. Rect.contains counts the left
            // and top edges but not the right and bottom: with an area from 100 to 300 across, x
            // 100 counts and x 300 does not.
            if(!info.getArea().contains((int)lastRawX, (int)lastRawY))
                return;

            if (listener != null) {
                listener.onImageClicked(info.getIndex(), getChapterIndex());
            }
        }
    };

    /**
     * 0 means no swipe pending; set from the action on ACTION_DOWN and reset after one report.
     */
    private int swipeDirection = 0;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				{
					// View-relative position; the move checks compare against this.
					downX = event.getX();
					downY = event.getY();
					// Needs a chapter stored by show().
					swipeDirection = getSwipeDirectionCode(getChapter().getAction());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				{
					// notifySwiped clears swipeDirection, so a gesture is reported once.
					switch(swipeDirection)
					{
					case 1: // left
						// For example, with the finger down at x 500, a move to 399 is under 400
						// and reports; a move to 400 does not.
						if (event.getX() < downX - SWIPING_DISTANCE_MIN)
							notifySwiped(1);
	                   break;
					case 3: // right
						if (event.getX() > downX + SWIPING_DISTANCE_MIN)
							notifySwiped(3);
	                    break;
					case 2: // up
						if (event.getY() < downY - SWIPING_DISTANCE_MIN)
							notifySwiped(2);
	                    break;
					case 4: // down
						if (event.getY() > downY + SWIPING_DISTANCE_MIN)
							notifySwiped(4);
	                    break;
					case 5: // left or right
						// Either side counts; the code reported is 5 in both cases.
						if (event.getX() < downX - SWIPING_DISTANCE_MIN ||
							event.getX() > downX + SWIPING_DISTANCE_MIN)
							notifySwiped(5);
	                    break;
					case 6: // up or down
						if (event.getY() < downY - SWIPING_DISTANCE_MIN ||
							event.getY() > downY + SWIPING_DISTANCE_MIN)
							notifySwiped(6);
	                    break;
					}
				}
				break;
			}
			// Updated after the switch on every action, including ACTION_UP, so the click listener
			// sees the release point.
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			// False leaves the event to the view's own handling, so clicks still fire.
			return false;
		}
	};

    private TapIndicatorAnimationBlue.OnIndicatorTap indicatorTapListener = new TapIndicatorAnimationBlue.OnIndicatorTap() {
        @Override
        public void onIndicatorTap(View view) {
            // -1 when the tag is missing. Otherwise it is the index of the indicator's image.
            int index = (view.getTag() == null)? -1 : Integer.parseInt((String)view.getTag());

            if (listener != null) {
                listener.onTapIndicatorClicked(index, getChapterIndex());
            }
        }
    };

    /**
     * Pairs a touchable area with its image's index; used as a view tag and as the source for
     * indicator placement.
     */
    class TouchableViewInfo {
        Rect area;
        int index;

        public TouchableViewInfo(ChapterTouchModel model, int index) {
            // Edges are copied from the model in the order left, top, right, bottom.
            this.area = new Rect(
                    model.getLeft(),
                    model.getTop(),
                    model.getRight(),
                    model.getBottom());
            this.index = index;
        }

        public Rect getArea() {
            return area;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            // Text for logs, index then edges, such as index = 2touchableArea[100, 200, 300, 260].
            StringBuffer sb = new StringBuffer();
            sb.append("index = " + index)
                    .append("touchableArea[" +
                            area.left + ", " + area.top + ", " +
                            area.right + ", " + area.bottom + "]");
            return sb.toString();
        }
    }

    /**
     * Callbacks to the owner of the view; each passes the chapterIndex given to show().
     */
    public interface Listener {
    	/**
    	 * Notify when a swipe action happens on screen
    	 * 
    	 * @param swipeDirection
    	 * @param chapterIndex
    	 */
        void onSwiped(int swipeDirection, int chapterIndex);

        /**
         * Notify the touch event on touchable image.
         *
         * @param index the click image index in chapter images
         * @param chapterIndex the chapter index which is clicked
         */
        void onImageClicked(int index, int chapterIndex);

        /**
         * Notify the touch event on tapIndicators.
         *
         * @param index the click indicator index in chapter images
         * @param chapterIndex the chapter index which is clicked
         */
        void onTapIndicatorClicked(int index, int chapterIndex);
    }
}
