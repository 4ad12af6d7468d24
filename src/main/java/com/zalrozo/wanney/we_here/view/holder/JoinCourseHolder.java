/*
 * Shows a course the user has joined in the cell_join_course layout. Each row has the promoter's
 * head picture, loaded from the URL that NovateAdapter.getImgUrlString builds from headPic, along
 * with the promoter name, course name, optional sign-in place and the user's own sign-in count.
 * Tapping the row opens HistorySignActivity with only the course id.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.slide.HistorySignActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class JoinCourseHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_join_course;
    }


    class Holder extends XViewHolder<CourseProfileApi.CourseProfile> {

        TextView tvName;
        TextView tvCourseName;
        TextView tvTimes;
        TextView tvAdded;
        /**
         * The header image is a Fresco SimpleDraweeView, so onBindData only has to hand it a URI
         * string.
         */
        SimpleDraweeView imgHeader;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View rootView) {

            tvName = rootView.findViewById(R.id.cell_join_course_tv_name);
            tvTimes = rootView.findViewById(R.id.cell_join_course_times);
            tvCourseName = rootView.findViewById(R.id.cell_join_course_course_name);
            tvAdded = rootView.findViewById(R.id.cell_join_course_added);
            imgHeader = rootView.findViewById(R.id.cell_join_course_img_header);

        }

        @Override
        protected void onBindData(CourseProfileApi.CourseProfile itemData) {
            // The head picture is set from a URL string, and Fresco loads it.
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeadPic()));
            //发起人
            tvName.setText(BaseApiEntity.getNetParaString(itemData.getPromotersName()));
            // The course name is shown separately from the promoter name bound just above.
            tvCourseName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
            //签到位置
            if (itemData.getAdded() != null && itemData.getAdded().length() != 0) {
                // The place is shown and written only when added has at least one character.
                tvAdded.setVisibility(View.VISIBLE);
                tvAdded.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
            }
            else
            {
                // Collapsing the view hides any place text left over from an earlier item.
                tvAdded.setVisibility(View.GONE);
            }
            //参与签到次数
            tvTimes.setText(mContext.getResources().getString(R.string.cell_join_course_my_sign_time) + itemData.getMyTimes() +mContext.getResources().getString(R.string.cell_creat_course_number_unit) );
        }

        @Override
        public void onClick(View view) {
            if (view.equals(rootView)) {

                // Only courseId is passed to HistorySignActivity. No name or title goes with it.
                Intent mIntent = new Intent(mContext, HistorySignActivity.class);
                mIntent.putExtra("courseId",itemData.getCourseId());
                mContext.startActivity(mIntent);
            }
        }
    }
}
