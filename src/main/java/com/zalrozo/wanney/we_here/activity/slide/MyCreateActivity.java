/*
 * Hosts a two-tab pager of CreateSourceFragment and CreateFastFragment under a fixed title.
 * onCreate sets the layout before super.onCreate and binds views afterwards. initTabFragment then
 * builds the adapter from two parallel lists, one of fragments and one of tab titles, and links
 * the TabLayout to the ViewPager so tab and page selection follow each other. The tab listener
 * callbacks and onClick add no behaviour of their own.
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
import com.zalrozo.wanney.we_here.view.fragment.CreateFastFragment;
import com.zalrozo.wanney.we_here.view.fragment.CreateSourceFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCreateActivity extends ZBaseActivity implements TabLayout.OnTabSelectedListener{

    @BindView(R.id.mViewPager) ViewPager mViewPager;
    @BindView(R.id.mTabLayout) TabLayout mTabLayout;

    private TabFragmentPagerAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_create);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTabFragment();
    }

    private void initTabFragment() {
        // Fragments and titles pair by index: position 0 is the course tab and position 1 the fast
        // tab. Adding to one list needs a matching entry in the other.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new CreateSourceFragment());
        fragmentList.add(new CreateFastFragment());

        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.tab_layout_course));
        list.add(getResources().getString(R.string.tab_layout_fast));

        tabAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,list);
        mViewPager.setAdapter(tabAdapter);
        // Tabs are created from the adapter here, so this call must follow setAdapter and come
        // before getTabAt(0).
        mTabLayout.setupWithViewPager(mViewPager);
        // With only two pages, a limit of 2 keeps both fragments retained while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.getTabAt(0).select();
        setTitle(getResources().getString(R.string.frag_calling_record_title));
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
