/*
 * Shows a fast activity the user has joined in the cell_join_fast layout: the promoter's head
 * picture, the promoter name, the raw start time and the gps place. Tapping a row does nothing,
 * because onClick is empty.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class JoinFastHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        // The layout must define the header image and the name, time and place text view ids.
        return R.layout.cell_join_fast;
    }


    class Holder extends XViewHolder<CourseProfileApi.FastActivity> {

        TextView tvName;
        TextView tvTime;
        TextView tvPlace;
        SimpleDraweeView imgHeader;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View rootView) {

            // The view lookups here fill the fields that onBindData writes to.
            imgHeader = rootView.findViewById(R.id.cell_join_fast_img_header);
            tvName = rootView.findViewById(R.id.cell_join_fast_tv_name);
            tvTime = rootView.findViewById(R.id.cell_join_fast_tv_time);
            tvPlace = rootView.findViewById(R.id.cell_join_fast_tv_place);

        }

        @Override
        protected void onBindData(CourseProfileApi.FastActivity itemData) {

            // The head picture is loaded by Fresco from the URL that NovateAdapter builds.
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeadPic()));
            //发起人
            tvName.setText(BaseApiEntity.getNetParaString(itemData.getPromotersName()));
            // The start time is shown as returned by the item, without the trimming MyTrackHolder
            // applies.
            tvTime.setText(BaseApiEntity.getNetParaString(itemData.getStartTime()));
            // The place is always written and never hidden, unlike CreateFastHolder, so an empty
            // gps value leaves the view visible.
            tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));
        }

        /**
         * With an empty body, a click on the row causes no navigation.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
