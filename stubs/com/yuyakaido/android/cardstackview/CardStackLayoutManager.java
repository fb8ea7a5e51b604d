// Stand-in for the CardStackView library's CardStackLayoutManager (not served): lays out the top
// cards of the adapter one above the other, smaller and lower each, and tells the listener when a
// card appears on top, is swiped and disappears.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private int topPosition = 0;
    private int appearedPosition = -1;
    private int visibleCount = 3;
    private float translationInterval = 8.0F;
    private float scaleInterval = 0.95F;
    private float swipeThreshold = 0.3F;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private StackFrom stackFrom = StackFrom.None;
    private List<Direction> directions = Direction.HORIZONTAL;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(topPosition + visibleCount, state.getItemCount()) - 1;
        View top = null;
        // Lower cards first, so the top card is drawn last, above them.
        for (int position = last; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(stackFrom == StackFrom.Top ? -depth * translationInterval
                    : stackFrom == StackFrom.Bottom ? depth * translationInterval : 0);
            top = view;
        }
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            listener.onCardAppeared(top, topPosition);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && swipeableMethod != SwipeableMethod.None;
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && swipeableMethod != SwipeableMethod.None;
    }

    void swipe(RecyclerView recyclerView) {
        if (swipeableMethod == SwipeableMethod.None || swipeableMethod == SwipeableMethod.Manual
                || topPosition >= getItemCount()) {
            return;
        }
        Direction direction = directions.contains(Direction.Right) ? Direction.Right : directions.get(0);
        listener.onCardDragging(direction, swipeThreshold);
        listener.onCardSwiped(direction);
        listener.onCardDisappeared(findViewByPosition(topPosition), topPosition);
        topPosition++;
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    /** Visible card count. */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /** Translation between cards, in pixels. */
    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    /** Scale of each card relative to the one above it. */
    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    /** Drag ratio reached by a swipe. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /** Largest rotation of a dragged card: this stand-in does not animate, so it is not used. */
    public void setMaxDegree(float maxDegree) {
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    /** Whether cards may move horizontally. */
    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    /** Whether cards may move vertically. */
    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /** Interpolator of the swipe overlay: this stand-in draws no overlay, so it is not used. */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
    }
}
