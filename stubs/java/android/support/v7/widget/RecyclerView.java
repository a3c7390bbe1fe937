/*
 * Stand-in for the support library's RecyclerView (recyclerview-v7 is not served on Maven Central):
 * a vertical scroller laying items out in rows by the LayoutManager's spans. No view cache: each
 * data change binds a new holder per position, so a view the adapter shares is attached once.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnScrollListener> mListeners = new ArrayList<>();
    private final State mState = new State();
    private final Rect mTmp = new Rect();
    private final int mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private LayoutManager mLayout;
    private Adapter mAdapter;
    private int[] mXY = new int[0]; // each child's left and top, from onMeasure
    private int mContentHeight, mScrollState, mLastY;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        dataChanged();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mListeners.add(listener);
    }

    /** Child i shows position i; NO_POSITION (-1) for other views. */
    public int getChildAdapterPosition(View child) {
        // Returns the child's index, which matches the position only because this stub adds one
        // child per position and keeps them all; real RecyclerView reads the position from the
        // child's ViewHolder.
        return indexOfChild(child);
    }

    /** Rebuilds all rows; adding views requests a new layout. */
    @SuppressWarnings("unchecked")
    private void dataChanged() {
        // Every change drops all rows and binds a new holder for each position; real RecyclerView
        // reuses holders and views.
        removeAllViews();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
            mAdapter.onBindViewHolder(holder, i);
            View v = holder.itemView;
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            addView(v);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int avail = width - getPaddingLeft() - getPaddingRight();
        int n = getChildCount(), y = getPaddingTop(), rowHeight = 0, used = 0;
        mXY = new int[2 * n];
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int spans = mLayout.getSpanCount(), span = mLayout.spanSize(i);
            if (i == 0 || used + span > spans) { // start a row
                y += rowHeight;
                rowHeight = used = 0;
            }
            Rect in = new Rect();
            for (ItemDecoration d : mDecorations) {
                d.getItemOffsets(mTmp, child, this, mState);
                in.set(in.left + mTmp.left, in.top + mTmp.top, in.right + mTmp.right, in.bottom + mTmp.bottom);
            }
            int h = child.getLayoutParams().height;
            int w = Math.max(0, avail * span / spans - in.left - in.right);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
            mXY[2 * i] = getPaddingLeft() + avail * used / spans + in.left;
            mXY[2 * i + 1] = y + in.top;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + in.top + in.bottom);
            used += span;
        }
        mContentHeight = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(mContentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = mXY[2 * i], y = mXY[2 * i + 1];
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    /** Scrolls vertically within the content, then reports idle. */
    @Override
    public void scrollBy(int x, int y) {
        // Only y is used, and the state goes straight to idle; real RecyclerView scrolls along the
        // axes its layout manager allows.
        scrollVertically(y);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void scrollVertically(int dy) {
        int old = getScrollY();
        scrollTo(0, Math.max(0, Math.min(old + dy, mContentHeight - getHeight())));
        if (getScrollY() != old) {
            for (OnScrollListener l : mListeners) l.onScrolled(this, 0, getScrollY() - old);
        }
    }

    private void setScrollState(int state) {
        mScrollState = state;
        for (OnScrollListener l : mListeners) l.onScrollStateChanged(this, state);
    }

    /** Takes the gesture from the children once it moves past the touch slop. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (Math.abs(y - mLastY) <= mSlop) break;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                scrollVertically(mLastY - y);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.dataChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Rebuilds every row, unlike real RecyclerView, which updates only the inserted range.
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** One item a row; GridLayoutManager gives spans. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int getSpanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
