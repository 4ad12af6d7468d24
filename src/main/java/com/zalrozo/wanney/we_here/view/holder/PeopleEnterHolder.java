/*
 * Shows one attendee from the real-time data in the cell_people_enter layout, with a name and a
 * head picture loaded through the URL that NovateAdapter.getImgUrlString builds. The row view is
 * disabled when the holder is built, and onClick is empty, so tapping these rows has no effect in
 * this code.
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
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

public class PeopleEnterHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_people_enter;
    }


    /**
     * This Holder binds RealTimeDataApi.Attendence items. The type name is used exactly as it is
     * declared.
     */
    class Holder extends XViewHolder<RealTimeDataApi.Attendence> {

        TextView tvName;
        SimpleDraweeView imgHeader;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            // The row is disabled once at construction, before any data is bound. Every row this
            // holder creates therefore starts disabled, whatever item it later shows.
            itemView.setEnabled(false);

        }

        @Override
        protected void initView(View rootView) {

            tvName = rootView.findViewById(R.id.cell_people_enter_tv_name);
            imgHeader = rootView.findViewById(R.id.cell_people_enter_img_header);


        }

        @Override
        protected void onBindData(RealTimeDataApi.Attendence itemData) {

            // The name is written on every bind, so a recycled row always shows the current
            // attendee.
            tvName.setText(BaseApiEntity.getNetParaString(itemData.getUserName()));
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeadPic()));
        }


        /**
         * The body is empty, so a click on the row triggers no navigation or event.
         */
        @Override
        public void onClick(View view) {

        }
    }
}
