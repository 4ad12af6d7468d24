/*
 * Row type for a list of a user's sign-ins. getLayout gives the row layout, and create wraps each
 * inflated row in a Holder. The Holder looks up its three TextViews once and refills them in
 * onBindData for each HistorySignEntity it is given while the list scrolls. The place row is shown
 * or hidden per item, depending on whether a GPS value is present.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.HistorySignApi;
import com.zalrozo.wanney.we_here.util.DataFactory;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

/**
 * One sign-in of the user in a course: the roll call's time span, when the user signed and where.
 */
public class HistorySignHolder extends IViewHolder {

    @Override
    protected XViewHolder create(View view, RecyclerView.Adapter adapter) {

        // XRecyclerViewAdapter calls this for each new row view and passes itself as adapter,
        // which the Holder hands on to XViewHolder.
        return new Holder(view, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_history_sign;
    }


    /**
     * As a non-static inner class, each Holder keeps a reference to the HistorySignHolder that
     * created it.
     */
    class Holder extends XViewHolder<HistorySignApi.HistorySignEntity> {

        TextView tvDuration;
        TextView tvTime;
        TextView tvPlace;


        public Holder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initView(View rootView) {

            // These lookups run once, from the XViewHolder constructor, and onBindData then reuses
            // the fields for every item shown in this row.
            tvDuration = rootView.findViewById(R.id.cell_history_sign_tv_duration);
            tvTime = rootView.findViewById(R.id.cell_history_sign_tv_time);
            tvPlace = rootView.findViewById(R.id.cell_history_sign_tv_place);
        }

        /**
         * Every text is set from the item each time, because a Holder's views are reused for other
         * items as the list scrolls.
         */
        @Override
        protected void onBindData(HistorySignApi.HistorySignEntity itemData) {
            // The roll call's span, as the statistics rows show it.
            tvDuration.setText(DataFactory.getDurationWith(itemData.getStartTime(), itemData.getEndTime()));
            //签到时间
            tvTime.setText(mContext.getResources().getString(R.string.cell_today_track_sign_time) + BaseApiEntity.getNetParaString(itemData.getTime()));
            //签到位置
            if (itemData.getGps() != null && !TextUtils.isEmpty(itemData.getGps())) {
                // A non-empty gps shows the place. A null or empty gps hides the TextView with
                // GONE, so it takes no space. Visibility is set on both paths because a recycled
                // row keeps the previous item's state.
                tvPlace.setVisibility(View.VISIBLE);
                tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getGps()));
            }
            else
            {
                tvPlace.setVisibility(View.GONE);
            }
        }

        /**
         * Tapping a sign-in row does nothing.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
