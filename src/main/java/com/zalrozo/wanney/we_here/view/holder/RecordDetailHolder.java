/*
 * Describes one RecyclerView row of sign-in history entries. getLayout names the cell layout, and
 * create wraps each row in the inner Holder. Holder finds its views once in initView and fills
 * them for each item in onBindData. It shares cell_sign_detail and its view ids with
 * SignDetailHolder, but binds HistorySignApi.ActivityDetailEntity.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.HistorySignApi;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class RecordDetailHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View rootView, RecyclerView.Adapter adapter) {
        return new Holder(rootView, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_sign_detail;
    }

     /**
      * A non-static inner class, so each Holder keeps a reference to the RecordDetailHolder that
      * created it.
      */
     class Holder extends XViewHolder<HistorySignApi.ActivityDetailEntity> {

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
        protected void onBindData(HistorySignApi.ActivityDetailEntity itemData) {
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeadPic()));
            // In this cell the view named for the course shows the user's name.
            tvCourseName.setText(itemData.getUserName());
            // The login account passes through DataFactory.getSecurityPhoneNumber and is wrapped
            // in parentheses, so a result R shows as (R).
            tvMobile.setText("(" + DataFactory.getSecurityPhoneNumber(itemData.getLoginAcct()) + ")");
            // A null or empty GPS text hides the place with GONE. The else branch has to set
            // VISIBLE again because a reused row may have been hidden for an earlier item.
            if (TextUtils.isEmpty(itemData.getGps())) {
                tvPlace.setVisibility(View.GONE);
            } else {
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(itemData.getGps());
            }
            tvStuNumber.setText(itemData.getIdCard());
        }

        /**
         * Rows of this kind do nothing when clicked.
         */
        @Override
        public void onClick(View v) {

        }
    }
}
