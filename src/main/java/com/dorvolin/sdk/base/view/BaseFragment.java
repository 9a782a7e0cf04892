package com.dorvolin.sdk.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.util.ResourceUtils;

/**
 * SDK 页面 Fragment 基类：getLayoutId → prepareData → initViews → initListeners
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onCreateView.
     */
    protected View mView;
    protected Context mContext;
    /**
     * Starts true; only stored and read here.
     */
    private boolean flagEnabled = true;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void prepareData();

    protected abstract void initListeners();

    public abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken here, so it is null in any earlier callback.
        mContext = getContext();
        // Not attached to the container; the fragment manager adds the returned view.
        mView = inflater.inflate(getLayoutId(), container, false);
        // mView is set first so findView works; prepareData runs before initViews so the views can
        // show the data.
        prepareData();
        initViews();
        initListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        StatisticsUtil.onPageStart(mContext, getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(mContext, getPageName());
    }

    @Override
    public void onClick(View v) {
    }

    protected <T extends View> T findView(String id) {
        // Valid only after onCreateView; before it mView is null.
        return mView.findViewById(ResourceUtils.getViewId(mContext, id));
    }

    /**
     * Looks a string up by resource name, beside Fragment's getString(int).
     */
    public String getString(String resName) {
        return ResourceUtils.getString(mContext, resName);
    }

    public View getRootView() {
        return mView;
    }

    public void startFragment(Fragment fragment, String tag) {
        startFragmentWithBackStack(fragment, tag, true);
    }

    protected void startFragmentWithBackStack(Fragment fragment, String tag, boolean addToBackStack) {
        // Uses the manager holding this fragment and replaces the whole content area of its
        // activity.
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    protected void popBackStackInclusive(String tag) {
        // Pops back to and including the entry named tag.
        getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected boolean isFragmentAdded(String tag) {
        // True for any fragment with this tag in the manager, on the back stack or not.
        return getFragmentManager().findFragmentByTag(tag) != null;
    }

    protected void pressBackOnActivity() {
        // Once the fragment is detached getActivity() is null and this throws.
        getActivity().onBackPressed();
    }

    protected void finishActivity() {
        getActivity().finish();
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }
}
