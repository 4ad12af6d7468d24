/*
 * Shows one fast activity in the cell_create_fast layout: a duration text built by
 * DataFactory.getDurationWith from its start and end time, its gps place, and a sign-in head
 * count. Tapping the row opens RecordDetailActivity for that activity. The title is the fast-tab
 * label, type is 1 and the course id is fixed to LaunchMainFragment.FAST_COURSE_ID, not taken from
 * the item.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.slide.RecordDetailActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.view.fragment.LaunchMainFragment;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class CreateFastHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_create_fast;
    }


    /**
     * Unlike the course holders, this Holder binds CourseProfileApi.FastActivity items.
     */
    class Holder extends XViewHolder<CourseProfileApi.FastActivity> {

        TextView tvName;
        TextView tvNumber;
        TextView tvPlace;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View rootView) {

            tvName = rootView.findViewById(R.id.cell_create_fast_tv_name);
            tvNumber = rootView.findViewById(R.id.cell_create_fast_tv_number);
            tvPlace = rootView.findViewById(R.id.cell_create_fast_tv_place);
        }

        @Override
        protected void onBindData(CourseProfileApi.FastActivity itemData) {
            // The start time is passed first and the end time second, so swapping the getters
            // changes the text that is shown.
            tvName.setText(DataFactory.getDurationWith(itemData.getStartTime(),itemData.getEndTime()));
            //签到位置
            if (itemData.getGps() != null && itemData.getGps().length() != 0) {
                // The place view appears only for a non-null gps string of length above zero.
                // Otherwise it is collapsed and keeps its old text hidden.
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));
            }
            else
            {
                tvPlace.setVisibility(View.GONE);
            }
            //参与签到人数
            tvNumber.setText(mContext.getResources().getString(R.string.cell_create_fast_sign_number) + itemData.getSignPeopleNum() +mContext.getResources().getString(R.string.cell_create_fast_number_unit) );
        }

        @Override
        public void onClick(View view) {
            if (view.equals(rootView)) {

                Intent mIntent = new Intent(mContext, RecordDetailActivity.class);
                // The title shown in the detail screen is the fast-tab label, the same for every
                // row, rather than anything taken from the item.
                mIntent.putExtra("title",mContext.getResources().getString(R.string.tab_layout_fast));
                // Every row sends type 1. MyTrackHolder opens the same activity without any type
                // extra.
                mIntent.putExtra("type",1);
                // activityId is the only item-specific value this click sends.
                mIntent.putExtra("activityId",itemData.getActivityId());
                // a fast activity is passed with the empty course id
                mIntent.putExtra("courseId",LaunchMainFragment.FAST_COURSE_ID);
                mContext.startActivity(mIntent);
            }
        }
    }
}
