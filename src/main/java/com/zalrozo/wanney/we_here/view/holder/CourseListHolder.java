/*
 * Binds a course profile into the cell_my_course layout and opens MyCallingActivity when the row
 * is tapped. It works like CallingRollHolder, except that it uses different view ids and posts no
 * EventBus event on click. create returns the inner Holder. initView caches the name, added and
 * total-number views, and onBindData fills them for each item.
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
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class CourseListHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        // The ids cell_my_course_name, cell_my_course_added and cell_my_course_number must be
        // defined in this layout.
        return R.layout.cell_my_course;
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

            tvCourseName = rootView.findViewById(R.id.cell_my_course_name);
            tvAdded = rootView.findViewById(R.id.cell_my_course_added);
            tvNumber = rootView.findViewById(R.id.cell_my_course_number);

        }

        @Override
        protected void onBindData(CourseProfileApi.CourseProfile itemData) {

            tvCourseName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
            // The added view is visible only for a string of at least one character. Null or ""
            // collapses it with GONE.
            if (itemData.getAdded() != null && !TextUtils.isEmpty(itemData.getAdded()))
            {
                tvAdded.setVisibility(View.VISIBLE);
            }
            else
            {
                tvAdded.setVisibility(View.GONE);
            }
            // Setting the text unconditionally means a recycled row can never show an older
            // course's added value.
            tvAdded.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
            // The row shows the total-number label with totalNum appended right after it. A count
            // of 0 still prints, as the label followed by "0".
            tvNumber.setText(mContext.getResources().getString(R.string.cell_course_list_total_number)+itemData.getTotalNum());
        }


        @Override
        public void onClick(View view) {

            // Only a click on the row root starts the activity.
            if (view.equals(rootView))
            {
                Intent mIntent = new Intent(mContext, MyCallingActivity.class);
                // These extras carry the same keys that CallingRollHolder sends to
                // MyCallingActivity, so both lists open it with identical input.
                mIntent.putExtra("courseId",itemData.getCourseId());
                mIntent.putExtra("courseName",itemData.getCourseName());
                mIntent.putExtra("totalNum",itemData.getTotalNum());
                mIntent.putExtra("added",itemData.getAdded());
                mContext.startActivity(mIntent);
            }
        }
    }
}
