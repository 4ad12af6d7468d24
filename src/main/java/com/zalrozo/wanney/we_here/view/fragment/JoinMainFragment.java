/*
 * Shows the places where a Bluetooth sign-in is currently possible and sends a sign request for
 * the one the user picks. initView takes the shared OTPCentralWithNet scanner, restarts it and
 * registers this fragment. The scanner then calls updataBeaconListView, which enables the sign
 * button and rebuilds one sliding page per entry of mEnablePlaces. curEntity holds the selected
 * place: the page listener changes it, and a rebuild finds it again by promoter id. A successful
 * sign request sets that place's mark to 2 and rebuilds the pages, so the same place cannot be
 * signed again.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconChecked;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.otp_extends.BeaconListContract;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;
import com.zalrozo.wanney.we_here.view.holder.PlayViewHolder;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;
import com.zalrozo.wanney.widget.play_view.XSlidingPlayView;

public class JoinMainFragment extends ZBaseFragment implements View.OnClickListener, BeaconListContract {

    private static final String TAG = "JoinMainFragment";
    /**
     * These four views are assigned by JoinMainFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.join_main_img_bg) SimpleDraweeView imgBackground;//背景
    @BindView(R.id.join_main_btn_sign) Button btnSign;//签到按钮
    @BindView(R.id.join_main_tv_warning) TextView tvWarning;
    @BindView(R.id.mXSlidingPlayView) XSlidingPlayView mXSlidingPlayView;

    /*扫描蓝牙*/
    OTPCentralWithNet bluetoothUtil;
    /**
     * The place the sign button acts on; it is null whenever mEnablePlaces is empty after a
     * rebuild.
     */
    OtpBeaconChecked curEntity;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_join_main, null);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The shared scanner outlives this view; initView registers the next one.
        bluetoothUtil.setBeaconListContract(null);
    }

    private void initView() {
        btnSign.setOnClickListener(this);
        initSlidingPlayView();
        // The scanner is a shared instance; registering this fragment as its contract makes list
        // changes arrive in updataBeaconListView until onDestroyView removes it.
        bluetoothUtil = OTPCentralWithNet.getInstance(getActivity());
        bluetoothUtil.onRestart();
        bluetoothUtil.setBeaconListContract(this);
        // This is the same enable rule updataBeaconListView applies, run once here for places the
        // scanner already holds.
        if (bluetoothUtil.mEnablePlaces.size() > 0) {//展示可以签到的地点
            btnSign.setEnabled(true);
        } else {
            btnSign.setEnabled(false);
        }

        // Fresco plays the animated scan.gif from the app's assets as the background, looping
        // because auto-play is on.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://" + getActivity().getPackageName() + "/scan.gif")).build();
        imgBackground.setController(draweeController);
    }

    private void initSlidingPlayView() {
        // Looks the slider up again by the same id, so it is the same view the binding assigned.
        mXSlidingPlayView = rootView.findViewById(R.id.mXSlidingPlayView);
        mXSlidingPlayView.setNavPageResources(R.drawable.circle_primary, R.drawable.circle_gray);
        mXSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
        mXSlidingPlayView.setOnPageChangeListener(new XSlidingPlayView.AbOnChangeListener() {
            // position matches an index in mEnablePlaces because updateToPlayView adds one page
            // per place in list order; the size check ignores a position past the end of a list
            // that has shrunk.
            @Override public void onChange(int position) {
                //切换以后，将entity变为切换以后的
                if (bluetoothUtil.mEnablePlaces.size() > position) {
                    curEntity = bluetoothUtil.mEnablePlaces.get(position);
                }
            }
        });
    }

    /**
     * Rebuilds every page from mEnablePlaces and keeps the previous selection when its promoter id
     * is still present.
     */
    private void updateToPlayView() {
        // The id is read before any page is removed, because curEntity may be replaced below.
        String curPromoterId = null;
        if (curEntity != null) {
            curPromoterId = curEntity.getPromoterId();
        }
        if (bluetoothUtil.mEnablePlaces != null && bluetoothUtil.mEnablePlaces.size() > 0) {
            if (tvWarning.getVisibility() != View.INVISIBLE) {
                tvWarning.setVisibility(View.INVISIBLE);
            }
            mXSlidingPlayView.removeAllViews();
            // -1 means the old selection is gone: with the old promoter "B" and places [A,B,C]
            // index becomes 1; with [A,C] it stays -1 and A at page 0 is selected.
            int index = -1;
            for (int i = 0; i < bluetoothUtil.mEnablePlaces.size(); i++) {
                OtpBeaconChecked otpChecked = bluetoothUtil.mEnablePlaces.get(i);
                PlayViewHolder viewHolder = new PlayViewHolder(getActivity(), otpChecked, R.layout.view_course_info);
                mXSlidingPlayView.addView(viewHolder.getRootView());
                if (curPromoterId != null && curPromoterId.equals(otpChecked.getPromoterId())) {//如果ids命中
                    index = i;
                }
            }
            if (index == -1) {
                curEntity = bluetoothUtil.mEnablePlaces.get(0);
                // Passing false jumps to the page without a scroll animation.
                mXSlidingPlayView.getViewPager().setCurrentItem(0, false);
            } else {
                mXSlidingPlayView.getViewPager().setCurrentItem(index, false);
            }
        } else {
            // With no places, the pages are cleared, the warning is shown and curEntity is nulled,
            // so a tap on sign only shows the toast.
            mXSlidingPlayView.removeAllViews();
            if (tvWarning.getVisibility() != View.VISIBLE) {
                tvWarning.setVisibility(View.VISIBLE);
            }
            curEntity = null;
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_main_btn_sign:
                // Signing needs a selected place whose mark is 1; a place already set to 2 after a
                // successful sign falls through to the toast.
                if (curEntity != null && curEntity.getMark() == 1) {
                    // A user without a name is sent to the name dialog first, and no request is
                    // made.
                    if (PreferenceHelper.isUserNameEmpty(getActivity())) {
                        StaticLoginDialog.showToAddNameDialog(getActivity());
                    } else {
                        // The request carries the selected place's activity id, UTC minutes and
                        // password.
                        OperaterApi api = OperaterApi.signByBluetoothInActivity(getActivity(), curEntity.getActivityId(), curEntity.getUtcMins(), curEntity.getPassWord());
                        // Not clickable until the response, so a second tap sends no second request.
                        btnSign.setClickable(false);
                        ApiClient.postRequest(this, api);
                    }
                } else {
                    XToastUtil.showToast(getActivity(), getResources().getString(R.string.network_sign_place_again));
                }
                break;
        }
    }

    /**
     * On success the button becomes tappable again and the signed place is marked.
     */
    @Override public void networkCodeSuccessDealWithModel(Object model, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(model, tag, totalPage);
        btnSign.setClickable(true);
        updateViewForNet();
    }

    /**
     * A failure only restores the button; the place keeps its mark and stays signable.
     */
    @Override public void networkCodeFailureDealWithMsg(int code, String msg, String Tag) {
        super.networkCodeFailureDealWithMsg(code, msg, Tag);
        btnSign.setClickable(true);
    }

    /**
     * Finds the first place whose activity id equals curEntity's, sets its mark to 2 and redraws.
     * It uses curEntity as it is when the response arrives, and the break means only that first
     * match changes.
     */
    private void updateViewForNet() {
        boolean isNeedUpdateView = false;
        for (int i = 0; i < bluetoothUtil.mEnablePlaces.size(); i++) {
            OtpBeaconChecked otpEnt = bluetoothUtil.mEnablePlaces.get(i);
            if (otpEnt.getActivityId().equals(curEntity.getActivityId())) {
                bluetoothUtil.mEnablePlaces.get(i).setMark(2);
                //如果发现修改过，就更新view
                isNeedUpdateView = true;
                break;
            }
        }
        if (isNeedUpdateView) {
            updateToPlayView();
        }
    }

    /**
     * Called by the scanner through BeaconListContract each time its place list changes.
     */
    @Override public void updataBeaconListView() {
        if (bluetoothUtil.mEnablePlaces.size() > 0) {//展示可以签到的地点
            btnSign.setEnabled(true);
        } else {
            btnSign.setEnabled(false);
        }
        updateToPlayView();
    }
}
