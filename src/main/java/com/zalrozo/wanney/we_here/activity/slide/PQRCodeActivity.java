/*
 * Shows the user's head picture, name and a QR code for the logged-in account. The picture and
 * name come from the stored profile. When none is stored, they come from a profile request whose
 * success response fills them in. The QR content is built from the login account alone, then
 * signed and encoded to a bitmap in initQRModule, and initView rebuilds it on every onResume.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.activity.ZBaseActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.model.http.ApiClient;
import com.zalrozo.wanney.we_here.model.http.NovateAdapter;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.zxing_extends.encoding.EncodingHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PQRCodeActivity extends ZBaseActivity  {

    @BindView(R.id.qr_tv_name)
    TextView tvName;
    @BindView(R.id.qr_img_header)
    SimpleDraweeView imgHeader;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;


    private UserProfileApi.UserProfileEntity userProfileEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_code);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        userProfileEntity = UserProfileApi.read(this);
        // The QR code doesn't depend on this profile, so it is drawn either way.
        if(userProfileEntity!=null){
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
            tvName.setText(userProfileEntity.getName());

        }else{//网络重新获取
            UserProfileApi api = UserProfileApi.getUserProfile(this);
            ApiClient.getRequest(this,api);
        }

        setTitle(getResources().getString(R.string.act_profile_qrcode_title));
    }




    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    protected void initView() {
        // initQRModule runs right here, on the thread calling initView, because its result is the
        // argument to just; the schedulers only decide where call receives it, which is the main
        // thread.
        Observable.just(initQRModule()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // A null bitmap, returned when encoding fails, leaves the previous image in place.
                if (bitmap != null) {
                    imgQrCode.setImageBitmap(bitmap);
                }

            }
        });

    }

    /**
     * 根据相关内容生成二维码图片
     */
    private Bitmap initQRModule() {
        //格式:zalrozoQR:/leqian/user/phone=<登录账号>/
        String phoneNum = PreferenceHelper.getLoginAcct();
        // For an account of abc, the content before signing is zalrozoQR:/leqian/user/phone=abc/
        phoneNum = "phone="+phoneNum;
        String qrContent = "zalrozoQR:/leqian/user/"+phoneNum+"/";
        // The signed string, not the plain one, is what gets encoded.
        qrContent = SecurityDataFactory.addSignature6(qrContent);//添加签名
        Bitmap mBitmap = null;
        try {
            // If encoding throws WriterException, the trace is printed and null is returned.
            mBitmap = EncodingHandler.createQRCode(qrContent, 500);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void networkCodeSuccessDealWithModel(Object data, String tag, int totalPage) {
        super.networkCodeSuccessDealWithModel(data, tag, totalPage);
        // The profile fetched when none was cached fills the header image and name.
        userProfileEntity = UserProfileApi.getEntitySuccessFromNet(this, data);
        // This handler doesn't check the tag, so any success response is read as a profile; when
        // that yields null, the views keep their current values.
        if (userProfileEntity != null) {
            imgHeader.setImageURI(NovateAdapter.getImgUrlString(userProfileEntity.getHeadPic()));
            tvName.setText(userProfileEntity.getName());
        }
    }




}
