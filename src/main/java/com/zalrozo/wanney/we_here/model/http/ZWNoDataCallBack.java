/*
 * Handles the same JSON envelope as ZWBaseCallback, except that the data field is delivered as the
 * object org.json produced, such as a JSONObject, JSONArray or boxed value, rather than as its
 * text.
 */
package com.zalrozo.wanney.we_here.model.http;

import android.util.Log;

import com.tamic.novate.callback.RxGenericsCallback;
import com.tamic.novate.util.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class ZWNoDataCallBack extends RxGenericsCallback<Object,ResponseBody> {

    private int totalPage=0;
    public ZWNoDataCallBack(){
        super();
    }

    @Override
    public void onNext(final Object tag,final int code,final String message,final Object data){
        if (Utils.checkMain()) {
            // Forwards the dataResponse field set by transform, not the data argument, and posts
            // to the inherited handler when called off the main thread.
            onNext(tag,code,message,dataResponse,totalPage);
        } else {//非UI线程转UI线程
            handler.post(new Runnable() {
                public void run() {
                    onNext(tag ,code ,message ,dataResponse, totalPage);
                }
            });
        }
    }

    @Override
    public Object onHandleResponse(ResponseBody response) throws Exception {

        // The body bytes are decoded with the platform default charset.
        String jstring = new String(response.bytes());
        Log.d("Novate", jstring);

        //使用transform方法自定义格式解析，不用指定gsonConverter方式
        return transform(jstring);

    }

    public Object transform(String t) throws ClassCastException {
        Log.e("xxx",t);

        try {
            JSONObject jsonObject = new JSONObject(t);
            code=jsonObject.optInt("code");
            msg=jsonObject.optString("info");
            totalPage=jsonObject.optInt("totalPage");
            // dataStr is computed first, so a missing data field throws here and dataResponse
            // keeps its previous value.
            dataStr=jsonObject.opt("data").toString();
            dataResponse=jsonObject.opt("data");
        }catch (Exception e){
            e.printStackTrace();
        }

        return dataResponse;
    }

    public abstract void onNext(Object tag,int code,String msg,Object dataObj,int totalPage);
}
