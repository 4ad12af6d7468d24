/*
 * Shows a course profile in the cell_create_course layout: the course name, the sign-in place
 * taken from added, and a count built from getTimes between two resource strings. Tapping the row
 * opens SignStatisticsActivity, passing the course name as the title and the course id.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.slide.SignStatisticsActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class CreateCourseHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        // The layout must define the name, times and place ids that initView looks up.
        return R.layout.cell_create_course;
    }


    class Holder extends XViewHolder<CourseProfileApi.CourseProfile> {

        TextView   tvName;
        TextView   tvTimes;
        TextView   tvPlace;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);

        }

        @Override
        protected void initView(View rootView) {

            // These references are cached once per holder and reused on every bind.
            tvName = rootView.findViewById(R.id.cell_create_course_name);
            tvTimes = rootView.findViewById(R.id.cell_create_course_times);
            tvPlace = rootView.findViewById(R.id.cell_create_course_place);
        }

        @Override
        protected void onBindData(CourseProfileApi.CourseProfile itemData) {
            tvName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
            //签到位置
            if (itemData.getAdded() != null && itemData.getAdded().length() != 0) {
                // This branch runs only when added is non-null and non-empty, and the place text
                // is written only here.
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
            }
            else
            {
                // The old text is left in place but hidden, so a recycled row shows nothing stale
                // while GONE.
                tvPlace.setVisibility(View.GONE);
            }
            //签到次数
            tvTimes.setText(mContext.getResources().getString(R.string.cell_creat_course_sign_number) + itemData.getTimes() + mContext.getResources().getString(R.string.cell_creat_course_number_unit));
        }

        @Override
        public void onClick(View view) {
            // Clicks on any view other than the row root do nothing.
            if (view.equals(rootView)) {

                Intent mIntent = new Intent(mContext, SignStatisticsActivity.class);
                // The course name travels under the "title" key, not "courseName" as in the
                // course-list holders.
                mIntent.putExtra("title",itemData.getCourseName());
                mIntent.putExtra("courseId",itemData.getCourseId());
                mContext.startActivity(mIntent);
            }
        }
    }
}
