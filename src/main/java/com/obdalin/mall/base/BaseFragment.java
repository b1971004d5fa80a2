/*
 * Template for fragments: onCreateView inflates the layout id from setContentView() without
 * attaching it. It then runs findViews(root), setListensers() and initVariable() in that order, so
 * initVariable can rely on both the views and the listeners.
 */
package com.obdalin.mall.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates setContentView(), then calls findViews(root), setListensers() and initVariable().
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first so that every hook can use the host activity as its context.
        mContext = getActivity();
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery.
        View rootView = inflater.inflate(setContentView(), container, false);
        findViews(rootView);
        setListensers();
        initVariable();
        return rootView;
    }

    protected abstract int setContentView();

    protected abstract void findViews(View rootView);

    protected abstract void setListensers();

    protected abstract void initVariable();

    /**
     * Delegates to the host activity, which must be a BaseActivity or the cast throws
     * ClassCastException.
     */
    public void gotoActivity(Context context, Class<?> clazz, Bundle bundle) {
        ((BaseActivity) mContext).gotoActivity(context, clazz, bundle);
    }
}
