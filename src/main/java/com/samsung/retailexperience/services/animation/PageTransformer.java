package com.samsung.retailexperience.services.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.retailexperience.services.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class collects all of the direct and indirect children of a root view and assigns them random
 * X-axis offsets.  Objects can be then animated from this starting point to 0 to create a "staggered"
 * animation for a list element.
 */
public class PageTransformer {
    private static final String TAG = PageTransformer.class.getSimpleName();
    /**
     * Lazy singleton without synchronisation; intended for use from the UI thread only.
     */
    private static PageTransformer instance = null;

    private ArrayList<ChildView> pageChildren = new ArrayList<>();      // collection of randomized offsets

    private ArrayList<ChildView> listChildren = new ArrayList<>();      // collection of randomized offsets for listview items
    private float acceleration = 1.5f;
    ArrayList<Integer> excludedIds = new ArrayList<>();
    Random random = new Random();
    final float randomMin = 0f;
    final float randomScale = 0.5f;

    /**
     * Singleton reference
     * @return a {@link PageTransformer} instance
     */
    public static PageTransformer getInstance(){
        if (instance == null){
            instance = new PageTransformer();
        }
        return instance;
    }

    public PageTransformer(){}

    public float getAcceleration() {
        return acceleration;
    }

    /**
     * Sets an additional time deceleration on the original transition.
     * @param acceleration multiplier applied to the transition duration
     */
    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    /**
     * Executes the transition between pages
     * @param c      current context
     * @param root   outermost layout object
     * @param animate an animated transition if true; no transition if false
     * @param forward a flag to select the direction:  forward or reverse (aka "back")
     * @param exclusions an array of list values (@ID) to exclude from the transition
     */
    public void run(final Context c, final View root, boolean animate, boolean forward, ArrayList<Integer> exclusions){
        // State is shared between runs, so a new run discards offsets gathered by the previous
        // one.
        pageChildren.clear();
        listChildren.clear();
        // This run's exclusions are copied, so the caller's list is left as it is, and the
        // children are collected with them.
        excludedIds = new ArrayList<>();
        if(exclusions != null){
            excludedIds.addAll(exclusions);
        }
        collectChildren(root, pageChildren);
        if(animate){
            if(forward) {
                ValueAnimator animator = ValueAnimator.ofFloat(
                        c.getResources().getInteger(R.integer.animXOffset), 0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        for (int i = 0; i < pageChildren.size(); i++) {
                            View v = pageChildren.get(i).getView();
                            // A ListView's rows may not exist at collection time, so they are
                            // gathered lazily on the first update that finds rows, and the list
                            // itself stays still.
                            if (v instanceof ListView && ((ListView) v).getChildCount() > 0) {
                                v.setTranslationX(0f);
                                if (listChildren.size() == 0) {
                                    collectChildren(v, listChildren);
                                }
                                for (int j = 0; j < listChildren.size(); j++) {
                                    listChildren.get(j).getView().setTranslationX(listChildren.get(j).getOffset() * factor);
                                }
                            } else {
                                v.setTranslationX(pageChildren.get(i).getOffset() * factor);
                            }
                        }
                    }
                });
                // Duration is animTime times acceleration, rounded; e.g. 500 ms at 1.5 gives 750
                // ms.
                animator.setDuration(Math.round(c.getResources().getInteger(R.integer.animTime) * getAcceleration()));
                animator.start();
            } else {
                ValueAnimator animator = ValueAnimator.ofFloat(
                        c.getResources().getInteger(R.integer.animXOffsetMinus), 0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        for (int i = 0; i < pageChildren.size(); i++) {
                            View v = pageChildren.get(i).getView();
                            if (v instanceof ListView && ((ListView) v).getChildCount() > 0) {
                                v.setTranslationX(0f);
                                if (listChildren.size() == 0) {
                                    collectChildren(v, listChildren);
                                }
                                for (int j = 0; j < listChildren.size(); j++) {
                                    listChildren.get(j).getView().setTranslationX(listChildren.get(j).getOffset() * factor);
                                }
                            } else {
                                v.setTranslationX(pageChildren.get(i).getOffset() * factor);
                            }
                        }
                    }
                });
                animator.setDuration(Math.round(c.getResources().getInteger(R.integer.animTime) * getAcceleration()));
                animator.start();
            }
        }
    }

    boolean isExcluded(int id){
        for (int j = 0; j < excludedIds.size(); j++) {
            // Integer == int unboxes, so ids compare by value.
            if (excludedIds.get(j) == id) {
                return true;
            }
        }
        return false;
    }

    float nextRandomOffset(){
        // Offsets fall in [0, 0.5).
        return randomMin + random.nextFloat() * randomScale;
    }

    /**
     * Recursive method that descends through the tree, adding all descendants to the given collection
     * @param v the root view for the current iteration
     */
    private void collectChildren(View v, ArrayList<ChildView> collector){
        // Leaf views are added by their parent; only groups are descended.
        if (!(v instanceof ViewGroup)) return;

        // An excluded group skips its whole subtree, including when it is the root.
        if(isExcluded(v.getId()))return;

        ViewGroup vg = (ViewGroup)v;

        for(int i=0; i<vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            if(isExcluded(child.getId()))continue;

            // Both the child and all its descendants are recorded, so nested views move by the sum
            // of their own and ancestors' translations.
            collector.add(new ChildView(child));
            collectChildren(child, collector);
        }
    }

    /**
     * View class to manage a random starting point offset
     */
    class ChildView {
        View view;
        float offset = 0f;

        public ChildView(View v) {
            this.view = v;
            this.offset = nextRandomOffset();
        }

        public View getView() {
            return view;
        }

        public float getOffset() {
            return offset;
        }
    }
}
