/*
 * Shows one of the user's track entries in the cell_my_track layout. getMarkTwo picks between two
 * title forms. When it is 1, the title is a green-marked call-time span with a count of people who
 * signed in; otherwise it is a red-marked sign-in time with the name of the person who launched
 * the call. getMark picks the name line: 1 shows the fast-tab label and hides added, and anything
 * else shows the course name and an optional added line. Times are cut to HH:MM by dropTheSeconds.
 * Only entries with markTwo equal to 1 open RecordDetailActivity when tapped.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.slide.RecordDetailActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.MyTrackApi;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class MyTrackHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_my_track;
    }


    /**
     * This Holder binds MyTrackApi.TrackCourseEntity, the one type here that carries both mark and
     * markTwo.
     */
    class Holder extends XViewHolder<MyTrackApi.TrackCourseEntity> {


        TextView tvTitle;
        TextView tvAdded;
        TextView tvCreateName;
        TextView tvPlace;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);

        }

        @Override
        protected void initView(View rootView) {

            tvTitle = rootView.findViewById(R.id.cell_my_track_title);
            tvAdded = rootView.findViewById(R.id.cell_my_track_added);
            tvCreateName = rootView.findViewById(R.id.cell_my_track_create_name);
            tvPlace = rootView.findViewById(R.id.cell_my_track_place);

        }

        @Override
        protected void onBindData(MyTrackApi.TrackCourseEntity itemData) {

            int resId;
            String title;
            // Any markTwo value other than 1 takes the red branch, including 0 and unexpected
            // codes.
            if (itemData.getMarkTwo() == 1)
            {
                resId = R.drawable.c_green;
                // For example, start "08:30:15", end "09:10:00" and signPeopleNum 25 give the
                // call-time label, then "08:30-09:10", then the sign-people label, then "25".
                title = mContext.getResources().getString(R.string.cell_today_track_call_time) + dropTheSeconds(itemData.getStartTime()) + "-" + dropTheSeconds(itemData.getEndTime()) + mContext.getResources().getString(R.string.cell_today_track_sign_people) + itemData.getSignPeopleNum();

            }
            else
            {
                resId  = R.drawable.c_red;
                // This branch shows a single time, not a span. It uses getTime instead of the
                // start and end times and appends the promoter name after its label.
                title = mContext.getResources().getString(R.string.cell_today_track_sign_time) + dropTheSeconds(itemData.getTime()) +mContext.getResources().getString(R.string.cell_today_track_calling_people)+ itemData.getPromotersName();
            }
            Drawable icon = mContext.getResources().getDrawable(resId);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // here to its minimum size. Without this the icon can have zero size and not appear.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            // The icon goes to the left of the title. Passing null clears the top, right and
            // bottom slots, so each bind fully replaces any earlier icon.
            tvTitle.setCompoundDrawables(icon, null, null, null);
            tvTitle.setText(title);


            // mark is checked separately from markTwo, so all four combinations can occur. For
            // example, a red sign-in title can appear together with the fast label.
            if (itemData.getMark() == 1)
            {
                tvCreateName.setText(mContext.getResources().getString(R.string.tab_layout_fast));
                // Fast entries always hide added, even if the item has a value for it.
                tvAdded.setVisibility(View.GONE);
            }
            else
            {
                tvCreateName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
                if (itemData.getAdded() != null && !TextUtils.isEmpty(itemData.getAdded()))
                {
                    tvAdded.setVisibility(View.VISIBLE);
                    tvAdded.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
                }
                else
                {
                    tvAdded.setVisibility(View.GONE);
                }
            }
            // The place is written on every bind and is never hidden, whatever the marks are.
            tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));


        }


        /**
         * Keeps the first five characters of a time, so "08:30:15" becomes "08:30". A string of
         * five characters or fewer is returned as is, and null or empty returns "".
         */
        public String dropTheSeconds(String timeStr) {
            // The method starts from "" so that null and empty input fall through and return it
            // unchanged.
            String str = "";
            if (timeStr != null && !TextUtils.isEmpty(timeStr)) {
                if (timeStr.length() > 5) {//选取00：00字数
                    // substring(0, 5) keeps the indices 0 to 4. "08:30:15" becomes "08:30", and
                    // "8:30:15" would become "8:30:".
                    str = timeStr.substring(0, 5);
                } else {
                    str = timeStr;
                }
            }
            return str;
        }


        @Override
        public void onClick(View view) {
            if (view.equals(rootView))
            {

                // Rows with any other markTwo value ignore taps, so only call entries lead to a
                // detail screen.
                if (itemData.getMarkTwo() == 1) {

                    Intent mIntent = new Intent(mContext, RecordDetailActivity.class);
                    mIntent.putExtra("title", mContext.getString(R.string.act_sign_detail_title));
                    mIntent.putExtra("activityId", itemData.getActivityId());
                    // Unlike CreateFastHolder, the course id here comes from the item itself
                    // rather than a fixed constant.
                    mIntent.putExtra("courseId", itemData.getCourseId());
                    mContext.startActivity(mIntent);
                }
            }
        }
    }
}
