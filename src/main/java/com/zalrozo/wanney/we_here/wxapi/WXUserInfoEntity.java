/*
 * Parses a user-info JSON reply with Gson into an object whose only field is unionid.
 * getEntityFromNet never returns null, so callers can call getUnionid directly but must expect a
 * null unionid.
 */
package com.zalrozo.wanney.we_here.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 微信 sns/userinfo 返回的用户信息，登录只用到 unionid
 */
public class WXUserInfoEntity {

    /**
     * Filled by Gson from the JSON key of the same name; stays null when that key is absent or the
     * JSON was empty.
     */
    private String unionid;

    /**
     * 解析 sns/userinfo 的 JSON；JSON 为空时返回没有 unionid 的空对象
     */
    public static WXUserInfoEntity getEntityFromNet(Context context, String json) {
        WXUserInfoEntity entity = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<WXUserInfoEntity>() {
            }.getType();
            entity = gson.fromJson(json, type);
        }
        // Gson's fromJson can itself return null, for example for the JSON literal null, so this
        // fallback covers that case as well as empty input.
        if (entity == null) {
            entity = new WXUserInfoEntity();
        }
        return entity;
    }

    public String getUnionid() {
        return unionid;
    }
}
