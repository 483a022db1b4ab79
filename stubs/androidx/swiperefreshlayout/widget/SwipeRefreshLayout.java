// Stand-in for androidx's SwipeRefreshLayout (not served here): a pull down, while the child cannot
// scroll up, starts a refresh. It draws no spinner; isRefreshing tells the state.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    private final int touchSlop;
    private OnRefreshListener listener;
    private OnChildScrollUpCallback scrollUpCallback;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        this.scrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * A pull can start a refresh when enabled, not refreshing, and the child is at its top.
     */
    private boolean canPull() {
        View child = getChildAt(0);
        boolean childCanScrollUp = scrollUpCallback != null ? scrollUpCallback.canChildScrollUp(this, child)
                : child != null && child.canScrollVertically(-1);
        return isEnabled() && !refreshing && !childCanScrollUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > touchSlop) {
            // Any release more than the touch slop below the down point refreshes here; androidx's
            // layout refreshes only past its longer trigger distance.
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
