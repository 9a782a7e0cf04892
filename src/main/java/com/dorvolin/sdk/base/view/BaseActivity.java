package com.dorvolin.sdk.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面基类，页面放在 android.R.id.content 里，每个页面进返回栈（以 tag 为名）
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is built here, on the main thread, before a request thread asks for it (NotchUtils).
        getWindow().getDecorView();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // Named after the tag so a pop by that name finds it; allowing state loss avoids a throw
        // after state is saved, but the change may then be lost.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // add keeps the pages below in place; without a back-stack entry, back does not remove
        // this page.
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 只剩第一个页面时，是否允许关闭页面
     */
    protected boolean isExitAllowed() {
        // Subclasses return false to keep the last page open when back is pressed.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first page is itself a back-stack entry, so with one left back finishes the activity
        // instead of emptying it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (isExitAllowed()) {
            finish();
        }
    }
}
