package com.zalrozo.wanney.library.modules.net_status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态布局管理
 * Holds the content view and the empty-data, error, loading and network-error views in one root
 * layout and shows one of them at a time. The content view is inflated at build time and shown
 * first; the other views are inflated the first time they are shown. In the empty-data, error and
 * network-error views, the view with the given retry id calls the OnRetryListener when clicked.
 */
public class StatusLayoutManager {

    private final Context context;
    private final FrameLayout rootLayout;

    private final int emptyDataLayoutId;
    private final int errorLayoutId;
    private final int loadingLayoutId;
    private final int netWorkErrorLayoutId;

    private final int netWorkErrorRetryViewId;
    private final int emptyDataRetryViewId;
    private final int errorRetryViewId;

    private final OnRetryListener onRetryListener;

    private View contentView;
    private View emptyDataView;
    private View errorView;
    private View loadingView;
    private View netWorkErrorView;

    private StatusLayoutManager(Builder builder) {
        this.context = builder.context;
        this.emptyDataLayoutId = builder.emptyDataLayoutId;
        this.errorLayoutId = builder.errorLayoutId;
        this.loadingLayoutId = builder.loadingLayoutId;
        this.netWorkErrorLayoutId = builder.netWorkErrorLayoutId;
        this.netWorkErrorRetryViewId = builder.netWorkErrorRetryViewId;
        this.emptyDataRetryViewId = builder.emptyDataRetryViewId;
        this.errorRetryViewId = builder.errorRetryViewId;
        this.onRetryListener = builder.onRetryListener;

        rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 内容布局立即加载，以便调用者能直接找到其中的控件
        contentView = inflateView(builder.contentLayoutId, 0);
        showContent();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The root layout holding all the status views; the caller adds it to its own layout.
     */
    public View getRootLayout() {
        return rootLayout;
    }

    public void showContent() {
        showView(contentView);
    }

    public void showEmptyData() {
        if (emptyDataView == null) {
            emptyDataView = inflateView(emptyDataLayoutId, emptyDataRetryViewId);
        }
        showView(emptyDataView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = inflateView(errorLayoutId, errorRetryViewId);
        }
        showView(errorView);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflateView(loadingLayoutId, 0);
        }
        showView(loadingView);
    }

    public void showNetWorkError() {
        if (netWorkErrorView == null) {
            netWorkErrorView = inflateView(netWorkErrorLayoutId, netWorkErrorRetryViewId);
        }
        showView(netWorkErrorView);
    }

    /**
     * Inflates layoutId into the root layout, hidden; a layout id of 0 (not set) gives null. When
     * retryViewId names a view in it, that view's click calls the retry listener.
     */
    private View inflateView(int layoutId, int retryViewId) {
        if (layoutId == 0) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, rootLayout, false);
        view.setVisibility(View.GONE);
        rootLayout.addView(view);
        if (retryViewId != 0) {
            View retryView = view.findViewById(retryViewId);
            if (retryView != null) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRetryListener != null) {
                            onRetryListener.onRetry();
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Makes view the only visible one of the five.
     */
    private void showView(View view) {
        View[] views = {contentView, emptyDataView, errorView, loadingView, netWorkErrorView};
        for (View v : views) {
            if (v != null) {
                v.setVisibility(v == view ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static final class Builder {

        private Context context;
        private int contentLayoutId;
        private int emptyDataLayoutId;
        private int errorLayoutId;
        private int loadingLayoutId;
        private int netWorkErrorLayoutId;
        private int netWorkErrorRetryViewId;
        private int emptyDataRetryViewId;
        private int errorRetryViewId;
        private OnRetryListener onRetryListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder contentView(int layoutId) {
            this.contentLayoutId = layoutId;
            return this;
        }

        public Builder emptyDataView(int layoutId) {
            this.emptyDataLayoutId = layoutId;
            return this;
        }

        public Builder errorView(int layoutId) {
            this.errorLayoutId = layoutId;
            return this;
        }

        public Builder loadingView(int layoutId) {
            this.loadingLayoutId = layoutId;
            return this;
        }

        public Builder netWorkErrorView(int layoutId) {
            this.netWorkErrorLayoutId = layoutId;
            return this;
        }

        public Builder netWorkErrorRetryViewId(int viewId) {
            this.netWorkErrorRetryViewId = viewId;
            return this;
        }

        public Builder emptyDataRetryViewId(int viewId) {
            this.emptyDataRetryViewId = viewId;
            return this;
        }

        public Builder errorRetryViewId(int viewId) {
            this.errorRetryViewId = viewId;
            return this;
        }

        public Builder onRetryListener(OnRetryListener onRetryListener) {
            this.onRetryListener = onRetryListener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
