package com.zalrozo.wanney.library.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 基础Activity
 * The library's base activity: an AppCompatActivity, so subclasses can use the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
