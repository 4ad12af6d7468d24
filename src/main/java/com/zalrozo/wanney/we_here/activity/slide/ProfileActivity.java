/*
 * Shows the stored user profile and lets the user fill in blank fields or replace the avatar.
 * loadData reads the profile from UserProfileApi into the five bound views. It runs at start and
 * again whenever an EventBus ZEventEntity reports a profile or image change. Text fields and
 * gender are edited on separate screens. The avatar goes from the photo dialog through
 * onActivityResult, a multipart upload, json2Str to pull out the picture address, and a profile
 * update request; that request's success handler saves the address locally and posts the event
 * that redraws the screen.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.wanney.library.util.XToastUtil;
import com.zalrozo.wanney.library.util.camera_utils.CameraUtils;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.model.http.NetworkConstant;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;
import com.zalrozo.wanney.we_here.view.widget.DialogUtils;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;
import com.tamic.novate.download.UpLoadCallback;
import com.tamic.novate.request.NovateRequestBody;
import com.tamic.novate.util.LogWraper;
import com.tamic.novate.util.Utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ProfileActivity extends ZBaseActivity {

    /**
     * Shared by changeHeaderImg and onActivityResult; its imgPath names the cropped file that gets
     * uploaded. It is created in initView, so it is null before onCreate finishes.
     */
    private CameraUtils cameraUtils;

    @BindView(R.id.profile_image_header)
    SimpleDraweeView imgHeader;
    @BindView(R.id.profile_tv_name)
    TextView tvName;
    @BindView(R.id.profile_tv_school)
    TextView tvSchool;
    @BindView(R.id.profile_tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.profile_tv_sex)
    TextView tvSex;

    /**
     * Copy of the stored profile, replaced by each loadData; modifyInfoAct checks it to decide
     * which fields may still be edited. Null when no profile is stored.
     */
    UserProfileApi.UserProfileEntity userProfileEntity;
    /**
     * Avatar address parsed from the upload response, possibly null. postPicUrl sets it and
     * networkCodeSuccessDealWithModel reads it later, so it carries the value across the
     * asynchronous update request.
     */
    String picUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Binding must come before initView, because loadData writes to the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        cameraUtils = new CameraUtils(this);
        loadData();
        setTitle(getResources().getString(R.string.act_profile_title));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Re-reads storage on each call, so the views show edits saved by the other profile
        // screens.
        userProfileEntity = UserProfileApi.read(this);
        if (userProfileEntity != null) {
            // headPic is passed through NovateAdapter.getImgUrlString before Fresco loads it.
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
            tvName.setText(userProfileEntity.getName());
            tvSchool.setText(userProfileEntity.getSchool());
            tvIdCard.setText(userProfileEntity.getCardNo());
            // Gender 1 shows male and 2 shows female. Any other value, such as 0, which
            // modifyInfoAct treats as unset, leaves tvSex with its previous text.
            if (userProfileEntity.getGender() == 1) {
                String gender = getResources().getString(R.string.gender_male);
                tvSex.setText(gender);
            } else if (userProfileEntity.getGender() == 2) {
                String gender = getResources().getString(R.string.gender_female);
                tvSex.setText(gender);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //修改资料
    @OnClick({R.id.profile_btn_name, R.id.profile_btn_school, R.id.profile_btn_id_card, R.id.profile_btn_sex})
    public void modifyInfoAct(View view) {
        // A field can only be set once: each branch acts only while its value is empty (gender
        // only while 0). Clicks on a filled field do nothing, and so does any click while no
        // profile is stored.
        if (userProfileEntity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.profile_btn_name:
                if (TextUtils.isEmpty(userProfileEntity.getName())) {
                    // Name and card number share one editor screen, told apart by the index extra:
                    // 10 for name, 12 for card number.
                    toChangeNameAct(10);
                }
                break;
            case R.id.profile_btn_school:
                if (TextUtils.isEmpty(userProfileEntity.getSchool())) {
                    // School and gender each open their own screen with no extras.
                    startActivity(new Intent(ProfileActivity.this, PSchoolSearchActivity.class));
                }
                break;
            case R.id.profile_btn_id_card:
                if (TextUtils.isEmpty(userProfileEntity.getCardNo())) {
                    toChangeNameAct(12);
                }
                break;
            case R.id.profile_btn_sex:
                if (userProfileEntity.getGender() == 0) {
                    startActivity(new Intent(ProfileActivity.this, PChangeSexActivity.class));
                }
                break;
        }
    }

    /**
     * Runs on the main thread, so loadData can touch the views directly. Other request codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZEventEntity eventEntity) {
        if (eventEntity.requestCode == EventKeyword.DID_MODIFY_USER_INFO_SUCCESS
                || eventEntity.requestCode == EventKeyword.DID_MODIFY_IMAGE_NAME_SUCCESS) {
            loadData();
        }
    }

    /**
     * index is the only extra passed; callers use 10 from the name row and 12 from the card-number
     * row.
     */
    private void toChangeNameAct(int index) {
        Intent intent = new Intent(ProfileActivity.this, PChangeNameActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    //更改头像
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Upload starts only when onResultCropImage reports a crop result. cameraUtils.imgPath is
        // then read as the file to send.
        if (cameraUtils.onResultCropImage(requestCode,  resultCode,  data)) {
            uploadHeaderView(this, new File(cameraUtils.imgPath));
        }
    }

    /**
     * Sends file as the multipart part "pic" to the user's uploadPic endpoint and passes the
     * response string to postPicUrl. An error is shown as a toast with its message. The context
     * argument is used only to build the Novate client; the URL and the toasts use this activity.
     */
    public void uploadHeaderView(Context context, File file) {

        // User id, app version, language and token all travel in the URL query.
        String url = NetworkConstant.BaseUrl + "api/users/" + PreferenceHelper.getUserId()
                + "/uploadPic?version=" + BaseApiEntity.getCurrentVersionNumber(this)
                + "&language=" + BaseApiEntity.getCurrentLanguage()
                + "&token=" + PreferenceHelper.getToken();

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // Wrapping the body routes upload progress to onProgress, which only logs it.
        NovateRequestBody requestBody = Utils.createNovateRequestBody(requestFile, new UpLoadCallback() {
            @Override
            public void onProgress(Object tag, int progress, long speed, boolean download) {
                LogWraper.d("uplaod", "tag:" + tag.toString() + "progress:" + progress);
            }
        });
        MultipartBody.Part body = MultipartBody.Part.createFormData("pic", file.getName(), requestBody);
        Novate novate = ApiClient.buildNovate(context);
        novate.rxUploadWithPart(url, body, new RxStringCallback() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
            }

            @Override
            public void onNext(Object tag, String response) {
                LogWraper.d("novate", response);
                // Only a delivered response continues to the profile update step.
                postPicUrl(response);
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // A cancelled upload shows nothing and sends no update.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    /**
     * When json2Str finds no address (an error code, short data or a parse failure), no update
     * request is sent, though picUrl is still overwritten with null.
     */
    private void postPicUrl(String response) {
        picUrl = json2Str(response);
        if (picUrl != null) {
            // Only the picture argument carries a value; empty strings and 0 are passed for the
            // other profile fields.
            OperaterApi api = OperaterApi.updataProfile(this,
                    picUrl, "", "", "", "", "", 0);
            ApiClient.postRequest(this, api);
        }
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object model, String requestTag, int totalPage) {
        super.networkCodeSuccessDealWithModel(model, requestTag, totalPage);
        // Runs after the profile update succeeds. It patches only headPic in the stored profile
        // (without a stored profile nothing is saved), then posts 10001 so onEvent redraws the views.
        XToastUtil.showToast(this, getResources().getString(R.string.modify_success));
        // Read from storage again rather than taken from the field, so the saved copy starts from
        // what is stored now.
        UserProfileApi.UserProfileEntity userProfileEntity = UserProfileApi.read(this);
        if (userProfileEntity != null) {
            userProfileEntity.setHeadPic(picUrl);
            UserProfileApi.save(this, userProfileEntity);
        }
        EventBus.getDefault().post(new ZEventEntity(EventKeyword.DID_MODIFY_IMAGE_NAME_SUCCESS));
    }


    /**
     * 从上传返回的json字符串中取出头像地址
     */
    private String json2Str(String strjson) {
        // Stays null unless every step below succeeds.
        String result = null;
        Log.e("xxx", strjson);
        try {
            JSONObject jsonObject = new JSONObject(strjson);         //返回的json字符串为jsonObject对象格式。
            // optInt yields 0 when code is absent, so a missing code falls through to the data
            // branch.
            int code = jsonObject.optInt("code");                      //获取json中code的值

            // A login or version failure shows a dialog and returns null, which stops postPicUrl
            // from sending an update.
            if (code == NetworkConstant.NetworkCodeTypeLoginInvalid) {
                //未登录
                StaticLoginDialog.showToLoginDialog(this, this);
            } else if (code == NetworkConstant.NetworkCodeTypeVersionInvalid) {
                //接口升级 无对应版本
                StaticLoginDialog.showToVersionDialog(this);
            } else {
                String jsonData = jsonObject.opt("data").toString();           //获取json中data的值
                if (jsonData != null) {
                    //提取json中关键数据
                    if (jsonData.length() > 2) {
                        // The length check above skips data of two characters or fewer, such as {}
                        // or []. For example, {"picUrl":"a.jpg"} is 18 characters, so it is parsed
                        // and a.jpg is returned.
                        Gson gson = new Gson();
                        PictureBean picBean = gson.fromJson(jsonData, new TypeToken<PictureBean>() {
                        }.getType());
                        result = picBean.getPicUrl();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing is only printed, so the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gson target for the data object; only its picUrl key is read.
     */
    public class PictureBean {
        private String picUrl;

        public String getPicUrl() {
            return this.picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
    @OnClick(R.id.profile_btn_header)
    public void changeHeaderImg() {
        // The dialog is given cameraUtils, so the picked and cropped image comes back through
        // onActivityResult.
        DialogUtils.showPhotoDialog(this, cameraUtils);
    }

    @OnClick(R.id.profile_btn_qr_card)
    public void toQRCodeAct() {
        startActivity(new Intent(ProfileActivity.this, PQRCodeActivity.class));
    }
}
