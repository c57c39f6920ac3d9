/*
 * Animates RecyclerView item changes: appearing items fade in and disappearing items slide off to
 * the left, each over 400 ms. The animate* hooks only queue holders and return true so that
 * RecyclerView later calls runPendingAnimations, which starts the queued removals and then the
 * additions. Each running holder is kept in a list until its animator ends; isRunning checks every
 * pending and running list, and the animation that ends with all of them empty sends
 * dispatchAnimationsFinished. animateChange and animatePersistence return false, so those moves
 * get no animation.
 */
package com.valviria.mrfile.ui.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemAnimator;
import android.view.View;

import java.util.ArrayList;

public class SlideInLeftAnimator extends ItemAnimator {

    /**
     * Pending lists are filled by the animate* hooks and emptied by runPendingAnimations; the
     * running lists hold holders from start until their animator ends.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<ChangeInfo>();
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<ChangeInfo> changeAnimations = new ArrayList<ChangeInfo>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean animateAppearance(
            @NonNull RecyclerView.ViewHolder holder,
            @Nullable ItemHolderInfo preLayoutInfo,
            @NonNull ItemHolderInfo postLayoutInfo) {
        // Alpha is set to 0 at queue time so the new item stays invisible until its fade starts,
        // rather than flashing at full opacity first.
        holder.itemView.setAlpha(0f);

        pendingAdditions.add(holder);

        return true;
    }


    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder holder,
                                        @NonNull ItemAnimator.ItemHolderInfo preLayoutInfo, @Nullable ItemAnimator.ItemHolderInfo postLayoutInfo) {

        pendingRemovals.add(holder);

        return true;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemAnimator.ItemHolderInfo preInfo, @NonNull ItemAnimator.ItemHolderInfo postInfo) {
        // Returning false tells RecyclerView that no pending animation was queued for this change.
        return false;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder,
                                      @NonNull ItemAnimator.ItemHolderInfo preInfo, @NonNull ItemAnimator.ItemHolderInfo postInfo) {
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Emptiness is sampled once before any list is cleared.
        final boolean removalsPending = !pendingRemovals.isEmpty();
        final boolean changesPending = !pendingChanges.isEmpty();
        final boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !changesPending && !additionsPending) {
            return;
        }

        if (removalsPending) {
            for (RecyclerView.ViewHolder holder : pendingRemovals) {
                // Removals start before additions, but all start in the same pass, so both kinds
                // run at the same time.
                animateRemoveImpl(holder);
            }
            pendingRemovals.clear();
        }

        if (additionsPending) {
            for (RecyclerView.ViewHolder holder : pendingAdditions) {
                animateAddImpl(holder);
            }
            // Clearing after the loop keeps each holder from being animated twice by a later pass.
            pendingAdditions.clear();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void endAnimations() {
    }

    /**
     * Returns whether any animation is still pending or running.
     */
    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingRemovals.isEmpty()
                || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !changeAnimations.isEmpty();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // The holder enters addAnimations before the animator starts, so isRunning already returns
        // true while it runs.
        addAnimations.add(holder);
        final View view = holder.itemView;
        // Fades alpha from 0, the value set in animateAppearance, up to 1 over 400 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        anim.setDuration(400);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    dispatchAnimationStarted(holder);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Restores full opacity so a cancelled fade does not leave the item invisible;
                    // Android still calls onAnimationEnd after a cancel, so the bookkeeping there
                    // still runs.
                    view.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    dispatchAnimationFinished(holder);
                    // The holder must leave addAnimations before the isRunning check, or the final
                    // finished dispatch would never fire.
                    addAnimations.remove(holder);
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            });
        }
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        removeAnimations.add(holder);
        final View view = holder.itemView;
        // Slides from 0 to minus the root view's width; with a root 1080 px wide the item ends at
        // -1080 px, fully past the left edge.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getRootView().getWidth());
        anim.setDuration(400);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchAnimationStarted(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                removeAnimations.remove(holder);
                // Alpha and translation are reset before the holder is reported finished and may be reused.
                view.setAlpha(1);
                view.setTranslationX(0f);
                dispatchAnimationFinished(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateChangeImpl(final ChangeInfo changeInfo) {
        changeAnimations.remove(changeInfo);
        final View view = changeInfo.oldHolder.itemView;
        // Animates the old holder's translationY from its current value back to 0.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);

        anim.setDuration(400);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                dispatchAnimationStarted(changeInfo.oldHolder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dispatchAnimationFinished(changeInfo.oldHolder);
                changeAnimations.remove(changeInfo.oldHolder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        anim.start();
    }

    /**
     * Pairs the old holder of a changed item with its start and end coordinates.
     */
    private class ChangeInfo {
        public int fromX, fromY;
        public int toX, toY;
        private RecyclerView.ViewHolder oldHolder;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
