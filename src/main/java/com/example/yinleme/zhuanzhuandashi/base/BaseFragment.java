package com.example.yinleme.zhuanzhuandashi.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Base of the tabs: the app, the preferences and the hosting screen's loading dialog.
 */
public class BaseFragment extends Fragment {
    public App mApp;
    public SPUtils spUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = App.getApp();
        spUtils = SPUtils.getInstance();
    }

    /**
     * The host must be a BaseActivity and the fragment attached, or this throws.
     */
    public void showDialog() {
        ((BaseActivity) getActivity()).showDialog();
    }

    public void dismissDialog() {
        // After detach there is no host, so the call is skipped.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /** The fragment's view; throws when there is none. */
    public View requireView() {
        // There is no view before onCreateView or after onDestroyView.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
