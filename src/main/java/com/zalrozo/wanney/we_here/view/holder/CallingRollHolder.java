/*
 * Shows one course profile as a row in the cell_course_list layout. Tapping the row opens
 * MyCallingActivity for that course and then posts a DID_FORM_CREATE_COURSE_TO_CALLING event on
 * the default EventBus. create hands the adapter a new inner Holder for each row view. initView
 * caches the three text views and onBindData fills them from the item, so initView must have run
 * before onBindData, or the fields are still null.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.main.MyCallingActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

import org.greenrobot.eventbus.EventBus;

public class CallingRollHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        // Every id looked up in initView must exist in this layout, or findViewById returns null
        // and the first setText in onBindData throws.
        return R.layout.cell_course_list;
    }


    class Holder extends XViewHolder<CourseProfileApi.CourseProfile> {

        TextView tvCourseName;
        TextView tvAdded;
        TextView tvNumber;

        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);

        }

        @Override
        protected void initView(View rootView) {

            tvCourseName = rootView.findViewById(R.id.cell_course_list_name);
            tvAdded = rootView.findViewById(R.id.cell_course_list_added);
            tvNumber = rootView.findViewById(R.id.cell_course_list_number);

        }

        @Override
        protected void onBindData(CourseProfileApi.CourseProfile itemData) {

            tvCourseName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
            // Only a non-empty added string shows the view. Both null and "" hide it, and GONE
            // also removes the space the view takes up.
            if (itemData.getAdded() != null && !TextUtils.isEmpty(itemData.getAdded()))
            {
                tvAdded.setVisibility(View.VISIBLE);
            }
            else
            {
                tvAdded.setVisibility(View.GONE);
            }
            // The text is set even when the view is hidden, so a recycled row never keeps the
            // previous item's value underneath.
            tvAdded.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
            // The label is the resource string followed directly by totalNum, with nothing added
            // in between. For example, a totalNum of 30 gives the label text immediately followed
            // by "30".
            tvNumber.setText(mContext.getResources().getString(R.string.cell_course_list_total_number)+itemData.getTotalNum());
        }


        @Override
        public void onClick(View view) {

            // Only a click on the row's root view acts. Clicks passed in for any other view are
            // ignored.
            if (view.equals(rootView))
            {
                Intent mIntent = new Intent(mContext, MyCallingActivity.class);
                // MyCallingActivity must read these four extras under exactly these keys:
                // courseId, courseName, totalNum and added.
                mIntent.putExtra("courseId",itemData.getCourseId());
                mIntent.putExtra("courseName",itemData.getCourseName());
                mIntent.putExtra("totalNum",itemData.getTotalNum());
                mIntent.putExtra("added",itemData.getAdded());
                mContext.startActivity(mIntent);
                // The event is posted after startActivity is called, for any subscriber registered
                // on the default bus.
                EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_FORM_CREATE_COURSE_TO_CALLING));
            }
        }
    }
}
