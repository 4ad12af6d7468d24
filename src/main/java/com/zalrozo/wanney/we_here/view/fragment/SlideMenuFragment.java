/*
 * Drives the side drawer: it shows the user's avatar and name and turns a tap on each menu row
 * into the matching screen. loadData first tries the profile from UserProfileApi.read and sends a
 * request through ApiClient only when nothing is stored. The reply arrives in
 * networkCodeSuccessDealWithModel, which parses it and fills the same two views. initView
 * registers the fragment with EventBus, an image-or-name change event reruns loadData, and
 * ZBaseFragment.onDestroy unregisters it. For an invalid login or version, the base class shows
 * this fragment a toast instead of a dialog.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyCreateActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyJoinActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyTrackActivity;
import com.zalrozo.wanney.we_here.activity.slide.PQRCodeActivity;
import com.zalrozo.wanney.we_here.activity.slide.ProfileActivity;
import com.zalrozo.wanney.we_here.activity.slide.SettingActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SlideMenuFragment extends ZBaseFragment implements View.OnClickListener{
    @BindView(R.id.drawer_menu_info)
    LinearLayout headerInfo;
    @BindView(R.id.drawer_menu_header_img)
    SimpleDraweeView imgHeader;
    @BindView(R.id.drawer_menu_name)
    TextView tvName;
    @BindView(R.id.drawer_menu_qr_code)
    TextView tvQRCode;
    @BindView(R.id.drawer_menu_today_track)
    LinearLayout todayTrack;
    @BindView(R.id.drawer_menu_my_create)
    LinearLayout myCreate;
    @BindView(R.id.drawer_menu_my_join)
    LinearLayout myJoin;
    @BindView(R.id.drawer_menu_guide)
    LinearLayout userGuide;
    @BindView(R.id.drawer_menu_my_settings)
    LinearLayout mySettings;

    /**
     * Null until a profile is read or fetched; the profile and QR code rows do nothing while it is
     * null.
     */
    private UserProfileApi.UserProfileEntity userProfileEntity;
    private String TAG = "SlideMenuFragment";

    public SlideMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        // rootView must be inflated before this call, because ZBaseFragment.onCreateView binds the
        // @BindView fields only when rootView is set; initView and loadData then use those fields.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The stored profile is used when present, so no request is made.
        userProfileEntity = UserProfileApi.read(getActivity());
        if (userProfileEntity != null) {
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
            tvName.setText(userProfileEntity.getName());
        } else {
            // No stored profile, so it is fetched, with this fragment receiving the reply through
            // the network callbacks.
            UserProfileApi api = UserProfileApi.getUserProfile(getActivity());
            ApiClient.getRequest(this, api);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"-----------------   slideMenuShow   -----------------");
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String Tag, int totalPage) {
        // The super call finishes any refresh and advances the page counter before the profile is
        // parsed.
        super.networkCodeSuccessDealWithModel(data, Tag, totalPage);
        userProfileEntity = UserProfileApi.getEntitySuccessFromNet(getActivity(), data);
        // A null result leaves the previous avatar and name in place.
        if (userProfileEntity != null) {
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
            tvName.setText(userProfileEntity.getName());
        }
    }

    private void initView(){
        // Pairs with the unregister in ZBaseFragment.onDestroy; onEvent below is the subscriber.
        EventBus.getDefault().register(this);
        headerInfo.setOnClickListener(this);
        tvQRCode.setOnClickListener(this);
        todayTrack.setOnClickListener(this);
        myCreate.setOnClickListener(this);
        myJoin.setOnClickListener(this);
        mySettings.setOnClickListener(this);
        userGuide.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to one screen; ids not listed reach default and do nothing.
        switch (view.getId()){
            case R.id.drawer_menu_info:
                // The profile and QR code screens open only once profile data exists.
                if (userProfileEntity != null)
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.drawer_menu_qr_code:
                if (userProfileEntity != null)
                    startActivity(new Intent(getActivity(), PQRCodeActivity.class));
                break;
            case R.id.drawer_menu_today_track:
                startActivity(new Intent(getActivity(), MyTrackActivity.class));
                break;
            case R.id.drawer_menu_my_create:
                startActivity(new Intent(getActivity(), MyCreateActivity.class));
                break;
            case R.id.drawer_menu_my_join:
                startActivity(new Intent(getActivity(), MyJoinActivity.class));
                break;
            case R.id.drawer_menu_guide:
                userGuideAct();
                break;
            case R.id.drawer_menu_my_settings:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the main thread, so loadData may update views directly. loadData reads the stored
     * profile again and falls back to a request only if none is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZEventEntity eventEntity) {
        if (eventEntity.requestCode == EventKeyword.DID_MODIFY_IMAGE_NAME_SUCCESS) {
//            刷新属性通知信息
            loadData();
        }
    }

    /**
     * Opens the user guide page in WebActivity, passing its address under "url" and the localized
     * title under "title".
     */
    private void userGuideAct() {
        String userGuideUrl = "http://www.app.example/help.html";
        Intent webIntent = new Intent(getActivity(), WebActivity.class);
        webIntent.putExtra("url", userGuideUrl);
        webIntent.putExtra("title", getResources().getString(R.string.frag_user_guide_title));
        startActivity(webIntent);
    }
}
