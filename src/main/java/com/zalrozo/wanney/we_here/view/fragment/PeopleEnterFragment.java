/*
 * Shows the attendee avatars for the latest course in a fixed grid that does not scroll, along
 * with a count of people present and an optional total. The owner pushes data in through updata,
 * which stores the course info and refills the shared dataSource list. If the views exist, updata
 * redraws them at once; otherwise onResume redraws them from the stored course info. The base
 * class binds the views during super.onCreateView, so rootView must be inflated first and initView
 * must run after. Tapping anywhere on the root view opens SignDetailActivity.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.main.SignDetailActivity;
import com.zalrozo.wanney.we_here.model.entity.RealTimeDataApi;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.view.holder.PeopleEnterHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerView;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;

import java.util.List;

public class PeopleEnterFragment extends ZBaseFragment {

    @BindView(R.id.people_enter_tv_number)
    TextView tvNumber;
    @BindView(R.id.people_enter_tv_total)
    TextView tvTotal;
    @BindView(R.id.mCommonRecyclerView)
    XRecyclerView mRecyclerView;
    Unbinder unbinder;

    /**
     * Set only by updata; while it is null, onResume leaves the views untouched.
     */
    private RealTimeData.LastCourseInfo lastCourseInfo;

    public PeopleEnterFragment() {
        // Required empty public constructor
    }

    public static PeopleEnterFragment newInstance() {
        PeopleEnterFragment fragment = new PeopleEnterFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_people_enter, null);
        // rootView is already set here, so ZBaseFragment.onCreateView binds the @BindView fields,
        // which initView then uses.
        super.onCreateView(inflater,container,savedInstanceState);

        initView();

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    private void initView() {
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // 减去207dp
        int sum = (int) (207 * metrics.density + 0.5f);
        // The columns fill the width left after 207dp of other content, one per 40dp avatar, and
        // +0.5f rounds each dp-to-px value to the nearest pixel. For example, at density 2.0 and
        // 1080px wide, 207dp is 414px, leaving 666px; 40dp is 80px, so spanCount is 666 / 80 = 8,
        // and the leftover pixels are dropped. The screen must be wider than 247dp for spanCount
        // to reach 1, the least GridLayoutManager accepts.
        width -= sum;
        // 获取头像宽度
        int logoWidth = (int) (40 * metrics.density + 0.5f);
        // 计算列个数
        int spanCount = width / logoWidth;

        // The view is disabled and both scroll checks return false, so the grid only lays out its
        // rows of avatars and never scrolls.
        mRecyclerView.setEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        mRecyclerView.setLayoutManager(gridLayoutManager);
        XRecyclerViewAdapter adapter = mRecyclerView.getAdapter();
        // The holder is bound to the dataSource list object itself, and updata changes that same
        // object in place, so the notify calls there refer to this data.
        adapter.bindHolder(new PeopleEnterHolder(), dataSource);
        adapter.notifyDataSetChanged();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SignDetailActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until updata has supplied course info; after that, the grid and both texts are
        // redrawn, covering data that arrived while the views were unavailable.
        if (lastCourseInfo != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
            if (dataSource != null && dataSource.size() != 0) {
                tvNumber.setText("" + dataSource.size());
            } else {
                tvNumber.setText("0");
            }
            // A total of 0 hides the line; otherwise it reads the "totally" string, then the
            // number, then the unit string, so a total of 30 puts "30" between the two strings.
            if (lastCourseInfo.getTotalNum() == 0)
                tvTotal.setVisibility(View.GONE);
            else {
                tvTotal.setText(getResources().getString(R.string.fragment_enter_people_totally) + lastCourseInfo.getTotalNum() + getResources().getString(R.string.fragment_enter_people_unit));
                tvTotal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the attendance list and course info. The list is cleared and refilled rather than
     * swapped, keeping the object the adapter was given.
     */
    public void updata(RealTimeData.LastCourseInfo lastCourseInfo, List<RealTimeDataApi.Attendence> attendenceList) {
        this.lastCourseInfo = lastCourseInfo;
        if (dataSource.size() > 0) {
            dataSource.clear();
        }
        dataSource.addAll(attendenceList);

        // mRecyclerView is null before binding and after onDestroyView clears it; in that case
        // only the data is stored and onResume draws it later.
        if (mRecyclerView != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
            // The count is the list size, for example "3" for three entries and "0" for an empty
            // list.
            if (dataSource != null && dataSource.size() != 0) {
                tvNumber.setText("" + dataSource.size());
            } else {
                tvNumber.setText("0");
            }
            if (lastCourseInfo.getTotalNum() == 0)
                tvTotal.setVisibility(View.GONE);
            else {
                tvTotal.setText(getResources().getString(R.string.fragment_enter_people_totally) + lastCourseInfo.getTotalNum() + getResources().getString(R.string.fragment_enter_people_unit));
                tvTotal.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in this class's onCreateView, while super.onDestroyView
        // releases the one made in ZBaseFragment; each bind created its own binding object, so
        // neither unbind throws.
        unbinder.unbind();
    }
}
