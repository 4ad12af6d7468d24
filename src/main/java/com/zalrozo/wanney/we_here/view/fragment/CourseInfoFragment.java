/*
 * Shows the current user's name and header image, the stored location name, and a course name with
 * optional extra text. The same fill-in runs in initView after binding, again in onResume, and in
 * bindData. Only bindData sets the course strings. If it is called before the view exists, the
 * strings are kept in fields and written out when initView or onResume later runs. Views are bound
 * with ButterKnife in onCreateView and released in onDestroyView.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.library.modules.location.LocationEntity;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;

public class CourseInfoFragment extends ZBaseFragment {
    @BindView(R.id.course_info_img_header)
    SimpleDraweeView imgHeader;
    @BindView(R.id.course_info_tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.course_info_tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.course_info_tv_added)
    TextView tvAdded;
    @BindView(R.id.course_info_tv_place)
    TextView tvPlace;

    /**
     * Hold the latest strings passed to bindData; while cousreName is null, initView and onResume
     * leave the course and extra-text views untouched.
     */
    String cousreName, addedInfo;
    Unbinder unbinder;


    public static CourseInfoFragment newInstance() {
        return new CourseInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and rootView is assigned before the base
        // onCreateView call and before binding.
        rootView = inflater.inflate(R.layout.fragment_course_info, null);
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept so onDestroyView can release the bindings; unbinding twice throws
        // IllegalStateException.
        unbinder= ButterKnife.bind(this,rootView);
        initView();

        return rootView;
    }

    private void initView() {
        UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(getActivity());
        if (userProfileEntity != null) {
            tvTeacherName.setText(userProfileEntity.getName());
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));

        }
        LocationEntity locationEntity = LocationEntity.getLocationEntity(getActivity());
        if (locationEntity != null){
            tvPlace.setText(locationEntity.getLocationName());
        }
        // Only when bindData has already supplied a course name; otherwise both course views keep
        // whatever the layout gave them.
        if (cousreName != null) {
            tvCourseName.setText(cousreName);
            // An empty string hides the extra-text view: "" gives GONE, while "Room 3" is set as
            // the text and made VISIBLE.
            if (addedInfo != null && !TextUtils.isEmpty(addedInfo) && addedInfo.length() > 0) {
                tvAdded.setText(addedInfo);
                tvAdded.setVisibility(View.VISIBLE);
            } else {
                tvAdded.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile and location are read again on each resume, so stored changes made while this
        // screen was hidden appear when it returns.
        UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(getActivity());
        if (userProfileEntity != null) {
            tvTeacherName.setText(userProfileEntity.getName());
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
        }
        LocationEntity locationEntity = LocationEntity.getLocationEntity(getActivity());
        if (locationEntity != null){
            tvPlace.setText(locationEntity.getLocationName());
        }
        if (cousreName != null) {
            tvCourseName.setText(cousreName);
            if (addedInfo != null && !TextUtils.isEmpty(addedInfo) && addedInfo.length() > 0) {
                tvAdded.setText(addedInfo);
                tvAdded.setVisibility(View.VISIBLE);
            } else {
                tvAdded.setVisibility(View.GONE);
            }
        }
    }

    public void bindData(String courseName, String added) {
        // Profile and location are read only while attached to an activity with the views bound;
        // otherwise this part is skipped.
        if (getActivity() != null && tvTeacherName != null) {
            UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(getActivity());
            if (userProfileEntity != null) {
                tvTeacherName.setText(userProfileEntity.getName());
                imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));

            }

            LocationEntity locationEntity = LocationEntity.getLocationEntity(getActivity());
            if (locationEntity != null){
                tvPlace.setText(locationEntity.getLocationName());
            }
        }


        // Stored even when the views are not bound yet, so that initView or onResume can apply the
        // values later.
        cousreName = BaseApiEntity.getNetParaString(courseName);
        addedInfo = BaseApiEntity.getNetParaString(added);

        // tvCourseName is null before onCreateView binds and after onDestroyView unbinds, and then
        // only the fields are updated; unlike initView, this path passes cousreName to setText
        // without a null check.
        if (tvCourseName != null) {
            tvCourseName.setText(cousreName);
            if (addedInfo != null && !TextUtils.isEmpty(addedInfo) && addedInfo.length() > 0) {
                tvAdded.setText(addedInfo);
                tvAdded.setVisibility(View.VISIBLE);
            } else {
                tvAdded.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields back to null until the next onCreateView binds them again.
        unbinder.unbind();
    }
}
