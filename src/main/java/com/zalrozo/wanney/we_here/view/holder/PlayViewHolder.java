/*
 * Builds one standalone course-info card rather than a RecyclerView row. The constructor inflates
 * the given layout, looks up the header image, text views and mark image, then fills them from an
 * OtpBeaconChecked. The entity is kept in otpEntity, and setOtpEntity swaps it and refills the
 * same views, so one inflated card can show a new entity. Callers place the card through
 * getRootView.
 */
package com.zalrozo.wanney.we_here.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconChecked;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;

public class PlayViewHolder {
    private Context mContext;
    protected TextView  tvTeacherName, tvCourseName, tvAdded, tvPlace;
    protected SimpleDraweeView headerView;
    protected ImageView imgMark;
    private OtpBeaconChecked otpEntity;
    private RelativeLayout rootView;

    /**
     * res must be a layout whose root is a RelativeLayout holding every course_info id used in
     * initView; otherwise the cast or a later setter throws.
     */
    public PlayViewHolder(Context context,OtpBeaconChecked otpEntity,int res) {
        this.mContext = context;
        this.otpEntity = otpEntity;

        // Inflated with no parent, so the root's own layout params take effect only once a caller
        // adds it to a container.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(res, null);
        initView(rootView);
        bindData(otpEntity);
    }

    private void initView(View view) {
        headerView = view.findViewById(R.id.course_info_img_header);
        tvTeacherName = view.findViewById(R.id.course_info_tv_teacher_name);
        tvCourseName = view.findViewById(R.id.course_info_tv_course_name);
        tvAdded = view.findViewById(R.id.course_info_tv_added);
        tvPlace = view.findViewById(R.id.course_info_tv_place);
        imgMark = view.findViewById(R.id.course_info_img_mark);
    }

    private void bindData(OtpBeaconChecked itemData) {
        headerView.setImageURI(NovateAdapter.getImgUrlString(itemData.getHeaderPic()));
        tvTeacherName.setText(BaseApiEntity.getNetParaString(itemData.getPromotersName()));
        tvCourseName.setText(BaseApiEntity.getNetParaString(itemData.getCourseName()));
        // A null or empty added text hides the view with GONE so it takes no room. Otherwise the
        // text is set and the view shown again, which matters because a rebind may follow an
        // earlier hide.
        if (null == itemData.getAdded() || TextUtils.isEmpty(itemData.getAdded()) || itemData.getAdded().length() <= 0) {
            tvAdded.setVisibility(View.GONE);
        } else {
            tvAdded.setText(BaseApiEntity.getNetParaString(itemData.getAdded()));
            tvAdded.setVisibility(View.VISIBLE);
        }
        tvPlace.setText(BaseApiEntity.getNetParaString(itemData.getPlace()));
        // Only a mark of 2 shows the seal. Any other value uses INVISIBLE, which keeps the image's
        // space so the card layout does not shift.
        if (itemData.getMark() == 2) {
            imgMark.setImageDrawable(mContext.getDrawable(R.drawable.seal));
            imgMark.setVisibility(View.VISIBLE);
        } else {
            imgMark.setVisibility(View.INVISIBLE);
        }

    }

    public OtpBeaconChecked getOtpEntity() {
        return otpEntity;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * rootView is set in the constructor, so after construction this always refills the views with
     * the new entity.
     */
    public void setOtpEntity(OtpBeaconChecked otpEntity) {
        this.otpEntity = otpEntity;
        if(rootView!=null){
                bindData(otpEntity);
        }
    }
}
