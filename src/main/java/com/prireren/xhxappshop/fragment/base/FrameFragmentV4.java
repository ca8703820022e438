/*
 * Base fragment that builds its view in a fixed order: the subclass inflates the layout, saved
 * state is read back only when the fragment is being recreated, then data and widgets are set up.
 * Views looked up through the helper can take the fragment itself as their click listener, so
 * their clicks reach one overridable handler. It also offers creation by reflection, plus toast
 * and string helpers that return quietly when the fragment is detached.
 */
package com.prireren.xhxappshop.fragment.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prireren.xhxappshop.view.ToastView;

/**
 * 界面状态保存
 */


@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class FrameFragmentV4 extends Fragment implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Every view registered through findViewById with isListener true arrives here, so
        // subclasses handle clicks by overriding widgetClick and switching on the view id.
        widgetClick(v);
    }

    /**
     * 初始化View
     */
    protected <T extends View> T findViewById(View view, int resId, boolean isListener) {
        // The result type is taken from the assignment target, so callers get an EditText or
        // TextView without a cast.
        T v = view.findViewById(resId);
        if (isListener)
            v.setOnClickListener(this);
        return v;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation comes first so that initWidget receives the created root, and getInstanceState
        // runs only when a saved Bundle exists.
        View view = inflaterView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            getInstanceState();
        }

        // initData runs before initWidget, so widgets can be filled from data prepared here.
        initData();

        initWidget(view);

        return view;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState);

    /**
     * 获取 状态数据
     */
    protected void getInstanceState() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 初始化控件
     */
    protected void initWidget(View parentView) {

    }

    /**
     * 控件点击事件统一方法
     *
     * @param view
     */
    protected void widgetClick(View view) {
    }

    public static <T extends FrameFragmentV4> T newInstance(Class<T> clazz) {
        T fragmentV4 = null;
        try {
            // Needs a public no-argument constructor; any reflection failure is printed and null
            // is returned, so callers must check the result.
            fragmentV4 = (T) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentV4;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped, and nothing is shown while the fragment has no
        // activity.
        if (TextUtils.isEmpty(msg)) return;
        if (getActivity() != null)
            ToastView.showToast(msg, getActivity());
    }

    public String getResString(int id) {
        // getString needs an attached context, so a detached fragment gets an empty string
        // instead.
        if (isAdded()) {
            return getString(id);
        } else {
            return "";
        }
    }
}
