/*
 * Describes one RecyclerView row of live attendance data. getLayout reuses cell_sign_detail, and
 * create wraps each row in Holder. Holder caches the header image and four text views in initView
 * and fills them from a RealTimeDataApi.Attendence in onBindData. Unlike RecordDetailHolder, which
 * uses the same layout, it never hides the place view.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.RealTimeDataApi;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class SignDetailHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View rootView, RecyclerView.Adapter adapter) {
        return new Holder(rootView, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_sign_detail;
    }

     class Holder extends XViewHolder<RealTimeDataApi.Attendence> {

        SimpleDraweeView imgHeader;
        TextView  tvStuNumber, tvMobile, tvCourseName, tvPlace;

        public Holder(View rootView, RecyclerView.Adapter adapter) {
            super(rootView, adapter);
        }

        @Override
        protected void initView(View rootView) {
            imgHeader = rootView.findViewById(R.id.cell_sign_detail_img_header);
            tvCourseName = rootView.findViewById(R.id.cell_sign_detail_course_name);
            tvMobile = rootView.findViewById(R.id.cell_sign_detail_mobile);
            tvPlace = rootView.findViewById(R.id.cell_sign_detail_place);
            tvStuNumber = rootView.findViewById(R.id.cell_sign_detail_stu_number);
        }

        @Override
        protected void onBindData(RealTimeDataApi.Attendence itemData) {
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeadPic()));
            // In this cell the view named for the course shows the user's name.
            tvCourseName.setText(itemData.getUserName());
            tvStuNumber.setText(itemData.getIdCard());
            // The login account is masked by DataFactory.getSecurityPhoneNumber and wrapped in
            // parentheses, so a result R shows as (R).
            tvMobile.setText("(" + DataFactory.getSecurityPhoneNumber(itemData.getLoginAcct()) + ")");
            // The GPS text always goes through getNetParaString. Visibility is never set here, so
            // the place view stays as the layout defines it, even when the text is empty.
            tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));
        }

        /**
         * Rows of this kind do nothing when clicked.
         */
        @Override
        public void onClick(View v) {

        }
    }
}
