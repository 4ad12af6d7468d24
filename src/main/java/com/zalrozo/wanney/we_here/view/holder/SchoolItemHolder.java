/*
 * Shows one school name per RecyclerView row and reports a tapped row through EventBus. create
 * wraps the cell_school_name row in Holder, and onBindData sets its single text view. onClick
 * posts a DID_CLICK_SCHOOL_ITEM_MSG event carrying the SchoolInfoEntity for any subscriber on the
 * default bus.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.SchoolInfoApi;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.IViewHolder;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SchoolItemHolder extends IViewHolder {
    @Override
    protected XViewHolder create(View rootView, RecyclerView.Adapter adapter) {
        return new Holder(rootView, adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cell_school_name;
    }

    class Holder extends XViewHolder<SchoolInfoApi.SchoolInfoEntity> {
        TextView tvSchoolName;

        public Holder(View rootView, RecyclerView.Adapter adapter) {
            super(rootView, adapter);
        }

        @Override
        protected void initView(View rootView) {
            tvSchoolName = rootView.findViewById(R.id.cell_school_tv_name);
        }

        @Override
        protected void onBindData(SchoolInfoApi.SchoolInfoEntity itemData) {
            // The name goes through getNetParaString rather than being set directly.
            tvSchoolName.setText(BaseApiEntity.getNetParaString(itemData.getSchoolName()));
        }

        @Override
        public void onClick(View v) {
            // Only a click on the whole row posts an event. The event carries itemData, which
            // tells the subscriber which school was tapped.
            if (v.equals(rootView)) {
                ZEventEntity entitiy = new ZEventEntity(EventKeyword.DID_CLICK_SCHOOL_ITEM_MSG);
                entitiy.setData(itemData);
                EventBus.getDefault().post(entitiy);
            }
        }
    }
}
