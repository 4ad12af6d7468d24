package com.zalrozo.wanney.library.fragment;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 * The library's base fragment, on the support library Fragment.
 */
public class BaseFragment extends Fragment {
}
