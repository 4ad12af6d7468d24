/*
 * Wraps a ViewPager and a horizontal row of dot ImageViews in one FrameLayout, with the dots laid
 * over the bottom of the pager. addView(View) is redirected so that each call appends the view to
 * mPageViews and adds one dot; PlayPagerAdapter serves mPageViews as pages, which keeps page and
 * dot indices aligned. Page selections, resource changes and additions rerun updateNav to repaint
 * the dots, and a page selection then notifies the optional AbOnChangeListener. Dot images stay
 * unset until setNavPageResources supplies non-zero resource ids.
 */
package com.zalrozo.wanney.widget.play_view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动的播放控件
 * A ViewPager of pages with a row of navigation dots along the bottom. addView(View) adds a page
 * and removeAllViews() removes every page; the dot of the current page uses the selected drawable,
 * the others the normal one.
 */
public class XSlidingPlayView extends FrameLayout {

    /**
     * 页面切换监听
     */
    public interface AbOnChangeListener {
        void onChange(int position);
    }

    private ViewPager mViewPager;
    private LinearLayout mNavLayout;
    private PlayPagerAdapter mAdapter;
    /**
     * Backing list for the adapter; index i is page i and matches dot i in mNavLayout.
     */
    private List<View> mPageViews = new ArrayList<>();

    /**
     * Both start at 0, meaning not yet set, and updateNav leaves a dot's image unchanged while its
     * id is 0.
     */
    private int mNavSelectedRes;
    private int mNavNormalRes;

    private AbOnChangeListener mChangeListener;

    public XSlidingPlayView(Context context) {
        super(context);
        initView(context);
    }

    public XSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mViewPager = new ViewPager(context);
        mAdapter = new PlayPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots are repainted before the listener runs, so the listener already sees
                // dots that match the position.
                updateNav(position);
                if (mChangeListener != null) {
                    mChangeListener.onChange(position);
                }
            }
        });
        // Calls the inherited addView with explicit params, which keeps the pager and the dot row
        // out of the page-adding path of the overridden addView(View).
        super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavLayout.setGravity(Gravity.CENTER);
        // On a density-2.0 screen, 5 * 2 + 0.5 = 10.5, which the cast turns into 10 px.
        int padding = dp2px(5);
        mNavLayout.setPadding(padding, padding, padding, padding);
        // Added after the pager, so FrameLayout draws the dot row on top of the pages, pinned to
        // the bottom edge.
        super.addView(mNavLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * 设置导航点的图片：当前页用 selectedRes，其余用 normalRes
     */
    public void setNavPageResources(int selectedRes, int normalRes) {
        mNavSelectedRes = selectedRes;
        mNavNormalRes = normalRes;
        // Repaints at once for the page now shown, so the change shows up without a swipe.
        updateNav(mViewPager.getCurrentItem());
    }

    /**
     * 设置导航点的水平位置，如 Gravity.CENTER、Gravity.LEFT、Gravity.RIGHT
     */
    public void setNavHorizontalGravity(int horizontalGravity) {
        // Keeps the dots vertically centred when only a horizontal gravity is passed; for example,
        // Gravity.RIGHT becomes RIGHT | CENTER_VERTICAL.
        mNavLayout.setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        mChangeListener = listener;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 添加一页
     */
    @Override
    public void addView(View view) {
        // Only the list and the dot row change here; the view is attached to the pager later, in
        // instantiateItem.
        mPageViews.add(view);

        ImageView dot = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = dp2px(3);
        params.setMargins(margin, 0, margin, 0);
        mNavLayout.addView(dot, params);

        // After the adapter learns the new count, the dots are repainted. For the first page
        // added, the current item is 0, so that dot gets the selected image.
        mAdapter.notifyDataSetChanged();
        updateNav(mViewPager.getCurrentItem());
    }

    /**
     * 删除所有页
     */
    @Override
    public void removeAllViews() {
        mPageViews.clear();
        // Dots are cleared together with the pages, so the dot count stays equal to getCount.
        mNavLayout.removeAllViews();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the dot at position the selected drawable and the others the normal one.
     */
    private void updateNav(int position) {
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) mNavLayout.getChildAt(i);
            // With three dots and position 1, dots 0 and 2 get mNavNormalRes and dot 1 gets
            // mNavSelectedRes.
            int res = i == position ? mNavSelectedRes : mNavNormalRes;
            if (res != 0) {
                dot.setImageResource(res);
            }
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PlayPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which isViewFromObject compares by identity.
            View view = mPageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page stays in mPageViews, so a later instantiateItem can attach the same view
            // again.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages no longer in the list are dropped by notifyDataSetChanged.
            int index = mPageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
