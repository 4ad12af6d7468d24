/*
 * Lists course activities with their sign-in statistics, one RecyclerView row each, and reports a
 * tapped row through EventBus. create wraps the cell_sign_statistisc row in Holder. onBindData
 * turns the start and end times into duration text with DataFactory, shows the place only when GPS
 * text exists, and builds the rate and head-count lines by joining string resources with the
 * numbers. onClick posts DID_CLICK_ACTIVIT_ITEM_MSG carrying the CourseActivity.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SignStatisticsHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View rootView, RecyclerView.Adapter adapter) {
        return new Holder(rootView, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_sign_statistisc;
    }

    class Holder extends XViewHolder<CourseProfileApi.CourseActivity> {
        TextView tvDuration, tvPlace, tvPeopleNum, tvSignRate;

        public Holder(View rootView, RecyclerView.Adapter adapter) {
            super(rootView, adapter);
        }

        @Override
        protected void initView(View rootView) {
            tvDuration = rootView.findViewById(R.id.cell_statistics_tv_duration);
            tvPlace = rootView.findViewById(R.id.cell_statistics_tv_place);
            tvPeopleNum = rootView.findViewById(R.id.cell_statistics_tv_people_num);
            tvSignRate = rootView.findViewById(R.id.cell_statistics_tv_sign_rate);
        }

        @Override
        protected void onBindData(CourseProfileApi.CourseActivity itemData) {
            tvDuration.setText(DataFactory.getDurationWith(itemData.getStartTime(), itemData.getEndTime()));
            // A null or empty GPS text hides the place with GONE. The VISIBLE in the else branch
            // undoes that for a reused row.
            if (itemData.getGps() == null || TextUtils.isEmpty(itemData.getGps())) {
                tvPlace.setVisibility(View.GONE);
            } else {
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));
            }
            // The rate is appended to its label exactly as getAttendanceRate returns it, with no
            // formatting here.
            tvSignRate.setText(mContext.getResources().getString(R.string.cell_sign_statistics_sign_rate) +
                    itemData.getAttendanceRate());
            // Label, count and unit are joined in that order with no spaces added, so a label L,
            // 30 people and a unit U give L30U.
            tvPeopleNum.setText(mContext.getResources().getString(R.string.cell_create_fast_sign_number) +
                    itemData.getSignPeopleNum() + mContext.getResources().getString(R.string.cell_create_fast_number_unit));
        }

        @Override
        public void onClick(View v) {
            // Only a click on the row's root view posts the event, and the event carries itemData
            // for the subscriber.
            if (v.equals(rootView)) {
                ZEventEntity entitiy= new ZEventEntity(EventKeyword.DID_CLICK_ACTIVIT_ITEM_MSG);
                entitiy.setData(itemData);
                EventBus.getDefault().post(entitiy);
            }
        }
    }
}
