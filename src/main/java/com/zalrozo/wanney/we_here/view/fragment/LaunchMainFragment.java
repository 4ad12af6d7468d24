/*
 * Home screen for starting a roll call. It hosts two child fragments, one for the last course and
 * one for people entered, and shows them only while RealTimeData holds a last course. The buttons
 * resume that course, open the course list, or start a fast course. A fast course posts a
 * BluetoothInfoApi request tagged "111": success opens CallingNameActivity with the returned data,
 * and failure code 22 opens a dialog that resends the request with type 1 or 3. Course-creation
 * events from EventBus request the created-course list tagged "124", and
 * networkCodeSuccessDealWithModel routes each response by its tag.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalrozo.wanney.library.util.ActivityUtils;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.main.CallingNameActivity;
import com.zalrozo.wanney.we_here.activity.main.CourseListActivity;
import com.zalrozo.wanney.we_here.activity.main.CreateCourseActivity;
import com.zalrozo.wanney.we_here.model.entity.BluetoothInfoApi;
import com.zalrozo.wanney.we_here.model.entity.CourseProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.CourseListPopup;
import com.zalrozo.wanney.we_here.view.widget.DialogCommon;
import com.zalrozo.wanney.we_here.view.widget.DialogUtils;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchMainFragment extends ZBaseFragment implements CourseListPopup.AddCourseInterface {

    /**
     * The course id sent with every fast-course request, from the button and from both dialog
     * choices alike.
     */
    public static final String FAST_COURSE_ID = "00000000-0000-0000-0000-000000000000";
    @BindView(R.id.launch_main_fragment_container) FrameLayout fragmentContainer;
    @BindView(R.id.fragment_show_number) FrameLayout fragmentShowNumber;
    @BindView(R.id.launch_main_btn_resume) Button btnResume;
    @BindView(R.id.launch_main_btn_course) Button btnCourse;
    @BindView(R.id.launch_main_fast) Button btnFast;
    CourseInfoFragment courseInfoFragment;
    PeopleEnterFragment peopleEnterFragment;

    DialogCommon dialog;

    /**
     * Set on each resume; while it is true the resume button does nothing.
     */
    private boolean isHideFragment;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_launch_main, null);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    private void initView() {
        // Registers so that onEvent receives course-creation events on the main thread.
        EventBus.getDefault().register(this);
        courseInfoFragment = CourseInfoFragment.newInstance();
        // Added through the child fragment manager, so both children belong to this fragment.
        ActivityUtils.addFragmentToActivity(getChildFragmentManager(), courseInfoFragment, R.id.launch_main_fragment_container);
        peopleEnterFragment = PeopleEnterFragment.newInstance();
        ActivityUtils.addFragmentToActivity(getChildFragmentManager(), peopleEnterFragment, R.id.fragment_show_number);
    }

    /**
     * Hiding makes the course container INVISIBLE, so it keeps its space, and makes the resume
     * button and count GONE. Showing also refreshes both children from RealTimeData.
     */
    private void hideFragment(boolean isHide) {
        if (isHide) {
            if (fragmentContainer.getVisibility() != View.INVISIBLE) {
                fragmentContainer.setVisibility(View.INVISIBLE);
            }
            if (btnResume.getVisibility() != View.GONE) {
                btnResume.setVisibility(View.GONE);
            }
            if (fragmentShowNumber.getVisibility() != View.GONE) {
                fragmentShowNumber.setVisibility(View.GONE);
            }
        } else {
            if (fragmentContainer.getVisibility() != View.VISIBLE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            if (btnResume.getVisibility() != View.VISIBLE) {
                btnResume.setVisibility(View.VISIBLE);
            }
            if (fragmentShowNumber.getVisibility() != View.VISIBLE) {
                fragmentShowNumber.setVisibility(View.VISIBLE);
            }

            RealTimeData.LastCourseInfo lastCourseInfo = RealTimeData.getInstance(getActivity()).lastCourse;
            courseInfoFragment.bindData(lastCourseInfo.getCourseName(), lastCourseInfo.getAddText());

            // The live list is copied into a new ArrayList before the people fragment gets it.
            dataSource = new ArrayList<>(RealTimeData.getInstance(getActivity()).getList());
            peopleEnterFragment.updata(lastCourseInfo, dataSource);
        }
    }

    /**
     * 每次回到这个页面，都会走这个方法，重新刷新，决定是否展示Fragment
     */
    @Override public void onResume() {
        super.onResume();
        // Worked out again on every resume, because a course can start or end while another screen
        // is showing.
        isHideFragment = RealTimeData.getInstance(getActivity()).lastCourse == null;
        hideFragment(isHideFragment);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.launch_main_btn_course, R.id.launch_main_btn_resume, R.id.launch_main_fast}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.launch_main_btn_resume://resumeCourse
                // Resuming only opens CallingNameActivity when the last-course fragments are
                // shown.
                if (!isHideFragment) {
                    Intent intent = new Intent(getActivity(), CallingNameActivity.class);
                    /*如果是恢复课程*/
                    intent.putExtra("isResume", true);
                    startActivity(intent);
                }
                break;
            case R.id.launch_main_btn_course:
                // Both the course list and the fast course need a user name; without one the name
                // dialog opens instead.
                if (PreferenceHelper.isUserNameEmpty(getActivity())) {
                    StaticLoginDialog.showToAddNameDialog(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), CourseListActivity.class));
                }
                break;
            case R.id.launch_main_fast:
                if (PreferenceHelper.isUserNameEmpty(getActivity())) {
                    StaticLoginDialog.showToAddNameDialog(getActivity());
                } else {
                    // The first request sends type 2; the code-22 dialog later resends with type 1
                    // or 3.
                    BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(getActivity(), FAST_COURSE_ID, 2);
                    // The tag sends the response to the "111" branches of the success and failure
                    // handlers.
                    api.setTag("111");
                    ApiClient.postRequest(this, api);
                }
                break;
            default:
                break;
        }
    }

    @Override public void networkCodeSuccessDealWithModel(Object model, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(model, tag, totalPage);
        // A response with an empty tag is ignored.
        if (TextUtils.isEmpty(Utils.checkNotNull(tag, "network tag != null"))) {
            return;
        }
        // Responses tagged "123" are accepted and do nothing.
        if (tag.equals("123")) {

        } else if (tag.equals("111")) {
            BluetoothInfoApi.BluetoothInfoEntity entity = BluetoothInfoApi.getEntitySuccessFromNet(getActivity(), model);
            Intent intent = new Intent(getActivity(), CallingNameActivity.class);
            // If the entity is null, CallingNameActivity still opens but without any of these
            // extras.
            if (entity != null) {
                intent.putExtra("utcMins", entity.getMinUtc());
                intent.putExtra("activityId", entity.getbActivityId());
                intent.putExtra("dynaCode", entity.getdPwd());
                intent.putExtra("courseName", getResources().getString(R.string.tab_layout_fast));
                // A fast course always starts with a total of 0 and an empty added text.
                intent.putExtra("totalNum", 0);
                intent.putExtra("added", "");
            }
            startActivity(intent);
        } else if (tag.equals("124")) {
            CourseProfileApi.CourseData entity = CourseProfileApi.getEntitySuccessFromNet(getActivity(), model);
            if (entity != null) {
                // Clearing before addAll makes each "124" response replace coursList rather than
                // extend it.
                if (Utils.checkNotNull(coursList, "LaunchMainFragment coursList != null!").size() > 0) {
                    coursList.clear();
                }
                coursList.addAll(Utils.checkNotNull(entity.getCourseData(), "LaunchMainFragment array != null!"));
            }
        }
    }

    @Override public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        // Code 22 on tag "111" (a roll call already running) is handled here without calling
        // super. Every other failure falls back to the base handling.
        String tag = Utils.checkNotNull(Tag, "LaunchMainFragment Tag != null");
        if (tag.equals("111")) {
            if (code == 22) {
                // The dialog is built once and reused, so later code-22 failures only show it
                // again.
                if (dialog == null) {
                    dialog = new DialogCommon(getActivity(), new DialogUtils.OnResult() {
                        @Override public void onResult(String which) {
                            // Choosing "11111" resends with type 1; any other choice resends with
                            // type 3, both tagged "111" so they come back here.
                            if (Utils.checkNotNull(which, "myCallingAct DialogCommon which != null!").equals("11111")) {
                                BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(getActivity(), FAST_COURSE_ID, 1);
                                api.setTag("111");
                                ApiClient.postRequest(LaunchMainFragment.this, api);
                            } else {
                                BluetoothInfoApi api = BluetoothInfoApi.getBluetoothInfo(getActivity(), FAST_COURSE_ID, 3);
                                api.setTag("111");
                                ApiClient.postRequest(LaunchMainFragment.this, api);
                            }
                        }
                    });
                    dialog.setContent(getResources().getString(R.string.tab_layout_fast));
                }
                // Not cancelable, so the user must pick one of the two choices.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                super.networkCodeFailureDealWithMsg(code, msg, Tag);
            }
        } else {
            super.networkCodeFailureDealWithMsg(code, msg, Tag);
        }
    }

    @Override public void networkCodeLoginInvalid(String Tag) {
        super.networkCodeLoginInvalid(Tag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ZEventEntity eventEntity) {
        // Only the course-created event is handled; it asks for the created-course list, tagged
        // "124".
        if (eventEntity.requestCode == EventKeyword.DID_CREATE_COURSE_SUCCESS_MSG) {
            CourseProfileApi api = CourseProfileApi.getMyCreateCourseList(getActivity(), 1, 2, 0, 0, 0);
            api.setTag("124");
            ApiClient.getRequest(this, api);
        }
    }

    /**
     * Filled only by "124" responses; it is created with the fragment, so it is never null here.
     */
    List<CourseProfileApi.CourseProfile> coursList = new ArrayList<>();

    /**
     * Called by CourseListPopup when the user chooses to add a course, and opens
     * CreateCourseActivity.
     */
    @Override public void addCourseClickAction() {
        startActivity(new Intent(getActivity(), CreateCourseActivity.class));
    }
}
