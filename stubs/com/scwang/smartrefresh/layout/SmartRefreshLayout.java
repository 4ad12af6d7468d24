/*
 * Stand-in written for this project for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout);
 * not its code.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around a list's content.
 * <p>
 * Pulling down while the content is at its top starts a refresh: the refresh listener is called
 * and isRefreshing() stays true until finishRefresh(). With load-more enabled and not finished,
 * pulling up while the content is at its end, or (auto load-more) scrolling a RecyclerView of the
 * content to its end, starts a load-more: the load-more listener is called and isLoading() stays
 * true until finishLoadmore(). Only one of the two runs at a time.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Finger travel, in dp, that starts a refresh or a load-more.
     */
    private static final int TRIGGER_DISTANCE_DP = 60;

    private ClassicsHeader refreshHeader;
    private ClassicsFooter refreshFooter;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean loadmoreFinished = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging = false;
    private boolean draggingDown = false;

    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Only content that has been scrolled away from its top counts as reaching its end,
            // so a short list does not load more by itself.
            if (enableAutoLoadmore && canLoadmore() && view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader header) {
        this.refreshHeader = header;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter footer) {
        this.refreshFooter = footer;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        this.enableAutoLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    /**
     * True: no more to load, pulling up or scrolling to the end does nothing.
     */
    @Override
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        this.loadmoreFinished = finished;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private void startRefresh() {
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private boolean canRefresh() {
        return !refreshing && !loading && !getContentView().canScrollVertically(-1);
    }

    private boolean canLoadmore() {
        return enableLoadmore && !loadmoreFinished && !refreshing && !loading;
    }

    /**
     * The view whose scrolling decides: the shown RecyclerView of the content if there is one,
     * else the first child (else this layout).
     */
    private View getContentView() {
        if (recyclerView != null && recyclerView.isShown()) {
            return recyclerView;
        }
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content may be put in after inflation, so the RecyclerView is looked for again at
        // each layout.
        RecyclerView found = findRecyclerView(this);
        if (found != recyclerView) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = found;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop in a direction the content
     * cannot scroll to.
     */
    private boolean checkStartDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canRefresh()) {
            dragging = true;
            draggingDown = true;
        } else if (dy < -touchSlop && canLoadmore() && !getContentView().canScrollVertically(1)) {
            dragging = true;
            draggingDown = false;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return checkStartDrag(ev.getY());
                }
                return true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkStartDrag(ev.getY())) {
                    float offset = (ev.getY() - downY) / 2;
                    offset = draggingDown ? Math.max(0, offset) : Math.min(0, offset);
                    setContentTranslation(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setContentTranslation(0);
                    float dy = ev.getY() - downY;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (draggingDown && dy >= triggerDistance && canRefresh()) {
                            startRefresh();
                        } else if (!draggingDown && -dy >= triggerDistance && canLoadmore()) {
                            startLoadmore();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setContentTranslation(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
