package com.zalrozo.wanney.we_here;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 * <p>
 * 1.保存打开中的 Activity 列表，ZBaseActivity 创建时加入、回收时移除，退出时逐个关闭
 * <p>
 * 2.初始化 Fresco 图片加载
 * <p>
 * 3.提供全局的 Application Context
 */
public class MyApp extends Application {

    private static MyApp instance;

    //打开中的 Activity
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //图片加载
        Fresco.initialize(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}
