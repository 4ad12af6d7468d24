/*
 * Novate callback that reads the answer body as a JSON envelope with code, info, totalPage and
 * data fields. It keeps the data as text and hands everything to the abstract five-argument onNext
 * on the main thread.
 */
package com.zalrozo.wanney.we_here.model.http;

import android.util.Log;

import com.tamic.novate.callback.RxGenericsCallback;
import com.tamic.novate.util.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class ZWBaseCallback extends RxGenericsCallback<String,ResponseBody> {

    private int totalPage=0;
    public ZWBaseCallback(){
        super();
    }

    @Override
    public void onNext(final Object tag,final int code,final String message,final String dataStr){
        if (Utils.checkMain()) {
            // The value forwarded is the dataResponse field that transform filled, with the
            // totalPage read from the same body. Off the main thread, the call is posted through
            // the inherited handler.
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
    public String onHandleResponse(ResponseBody response) throws Exception {

        // The body bytes are decoded with the platform default charset.
        String jstring = new String(response.bytes());
        Log.d("Novate", jstring);

        //使用transform方法自定义格式解析，不用指定gsonConverter方式
        return transform(jstring);

    }

    public String transform(String t) throws ClassCastException {
        Log.e("xxx",t);

        try {
            JSONObject jsonObject = new JSONObject(t);
            code=jsonObject.optInt("code");
            msg=jsonObject.optString("info");
            totalPage=jsonObject.optInt("totalPage");
            // If data is absent, opt returns null and toString throws. The catch then leaves
            // dataResponse as it was before this body.
            dataStr=jsonObject.opt("data").toString();
            dataResponse=dataStr;
        }catch (Exception e){
            e.printStackTrace();
        }

        return dataResponse;
    }

    public abstract void onNext(Object tag,int code,String msg,String dataObj,int totalPage);
}
