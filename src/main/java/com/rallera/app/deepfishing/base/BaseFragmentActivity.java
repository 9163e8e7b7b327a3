/*
 * Base activity that stays registered with App from onCreate to onDestroy and passes the results
 * of its own permission requests to every attached fragment. It can also insert a title bar layout
 * just before the public_container view. setTitleBar needs the content view to be set already,
 * since it looks up public_container and its parent.
 */
package com.rallera.app.deepfishing.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rallera.app.deepfishing.R;
import com.rallera.app.deepfishing.app.App;

/**
 * 所有页面的基类：在 App 中登记，并可在 activity_template 的内容之上放一个标题栏。
 */
public class BaseFragmentActivity extends FragmentActivity {
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 由 activity 自己申请的权限，结果也交给各个 fragment（fragment 申请的由父类转交） */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The support FragmentActivity stores a fragment's index in the upper 16 bits of requests
        // made by that fragment and routes those results itself in super. A zero upper half means
        // the activity asked, so the result goes to every fragment, and each fragment must ignore
        // codes it did not use.
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public View getTitleBar() {
        return titleBar;
    }

    /** 把标题栏布局放到 public_container 之上 */
    public void setTitleBar(int layout) {
        View container = findViewById(R.id.public_container);
        ViewGroup parent = (ViewGroup) container.getParent();
        if (titleBar != null) {
            parent.removeView(titleBar);
        }
        // Inflating with the parent but attachToRoot false gives the bar the parent's layout
        // params without adding it twice.
        titleBar = getLayoutInflater().inflate(layout, parent, false);
        parent.addView(titleBar, parent.indexOfChild(container));
    }
}
