/*
 * Template for activities: onCreate stores the context, sets the layout id returned by
 * setContentView(), then calls findViews() and setListensers() in that order. Because of that
 * order, listeners can use the views found in the first step.
 */
package com.obdalin.mall.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Sets the layout from setContentView(), then calls findViews() and setListensers(), so a
 * subclass has its views right after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, since subclasses use mContext inside them.
        mContext = this;
        setContentView(setContentView());
        findViews();
        setListensers();
    }

    protected abstract int setContentView();

    protected abstract void findViews();

    protected abstract void setListensers();

    /**
     * Starts clazz from the given context and copies the bundle's extras only when bundle is not
     * null.
     */
    public void gotoActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public void backActivity() {
        // Only finishes the activity; no result is set.
        finish();
    }
}
