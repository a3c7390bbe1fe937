/*
 * Stand-in for the support library's GridLayoutManager (recyclerview-v7 is not served on Maven
 * Central): the span count and sizes the RecyclerView stand-in lays rows out by.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int mSpanCount;
    private SpanSizeLookup mLookup;

    public GridLayoutManager(Context context, int spanCount) {
        mSpanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mLookup = lookup;
    }

    @Override
    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    int spanSize(int position) {
        return mLookup == null ? 1 : mLookup.getSpanSize(position);
    }

    /** The last position whose view lies wholly in the visible window, or -1. */
    public int findLastCompletelyVisibleItemPosition() {
        // Before setLayoutManager this throws here; the support class has no children then and
        // gives -1.
        RecyclerView rv = mRecyclerView;
        int top = rv.getScrollY() + rv.getPaddingTop();
        int bottom = rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom();
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View child = rv.getChildAt(i);
            if (child.getTop() >= top && child.getBottom() <= bottom) return i; // child i is position i
        }
        return RecyclerView.NO_POSITION;
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
