/*
 * Hosts a two-tab pager of JoinSourceFragment and JoinFastFragment with the sign-record title. The
 * layout is set before super.onCreate and the views are bound after it. initTabFragment pairs a
 * fragment list with a title list by index, hands both to TabFragmentPagerAdapter and wires the
 * TabLayout to the ViewPager. The selection listener methods are empty, and onClick only defers to
 * the base class.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrozo.wanney.library.adapter.TabFragmentPagerAdapter;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.view.fragment.JoinFastFragment;
import com.zalrozo.wanney.we_here.view.fragment.JoinSourceFragment;

import java.util.ArrayList;
import java.util.List;

public class MyJoinActivity extends ZBaseActivity implements TabLayout.OnTabSelectedListener{

    @BindView(R.id.mViewPager) ViewPager mViewPager;
    @BindView(R.id.mTabLayout) TabLayout mTabLayout;

    private TabFragmentPagerAdapter tabAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_join);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTabFragment();
    }

    private void initTabFragment() {
        // The order here must match the title list below: index 0 is the course page and index 1
        // the fast page.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new JoinSourceFragment());
        fragmentList.add(new JoinFastFragment());

        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.tab_layout_course));
        list.add(getResources().getString(R.string.tab_layout_fast));

        tabAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,list);
        mViewPager.setAdapter(tabAdapter);
        // setupWithViewPager builds the tabs from the adapter, which is why getTabAt(0) below
        // finds a tab.
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 covers both pages, so neither fragment is dropped when the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.getTabAt(0).select();
        setTitle(getResources().getString(R.string.frag_sign_record_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
