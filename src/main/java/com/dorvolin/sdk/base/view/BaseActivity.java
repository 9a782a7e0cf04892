package com.dorvolin.sdk.base.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面基类，页面放在 android.R.id.content 里
 */
public class BaseActivity extends FragmentActivity {

    public void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 没有可返回的页面时，是否允许关闭页面
     */
    protected boolean isExitAllowed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (isExitAllowed()) {
            finish();
        }
    }
}
