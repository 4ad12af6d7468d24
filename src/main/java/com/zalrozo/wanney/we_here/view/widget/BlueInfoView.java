/*
 * Displays one beacon check result as a header image and four text fields. The constructor adds no
 * children, so views with these ids must be present before binding. bindData calls initView first,
 * so the fields stay null until the first bind and are looked up again on every bind. The image
 * path goes through NovateAdapter.getImgUrlString and each text through
 * BaseApiEntity.getNetParaString before display.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconChecked;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;

public class BlueInfoView extends LinearLayout {

	SimpleDraweeView headerView;
	TextView tvTeacherName;
	TextView tvCourseName;
	TextView tvAdded;
	TextView tvPlace;

	public BlueInfoView(Context context) {
		super(context);
	}

	/**
	 * If no child carries one of these ids, findViewById gives null and the matching setter in
	 * bindData then throws a NullPointerException.
	 */
	public void initView(){
		headerView = findViewById(R.id.course_info_img_header);
		tvTeacherName = findViewById(R.id.course_info_tv_teacher_name);
		tvCourseName = findViewById(R.id.course_info_tv_course_name);
		tvAdded = findViewById(R.id.course_info_tv_added);
		tvPlace = findViewById(R.id.course_info_tv_place);
	}

	public void bindData(OtpBeaconChecked data){
		initView();
		headerView.setImageURI(NovateAdapter.getImgUrlString(data.getHeaderPic()));
		tvTeacherName.setText(BaseApiEntity.getNetParaString(data.getPromotersName()));
		tvCourseName.setText(BaseApiEntity.getNetParaString(data.getCourseName()));
		tvAdded.setText(BaseApiEntity.getNetParaString(data.getAdded()));
		tvPlace.setText(BaseApiEntity.getNetParaString(data.getPlace()));
	}

}
