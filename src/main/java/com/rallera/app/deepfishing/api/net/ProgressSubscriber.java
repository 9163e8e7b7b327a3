/*
 * RxJava calls onStart on subscribe, then onNext for each value, then exactly one of onCompleted
 * or onError. The listener hears only values, so a caller gets no callback on failure; a failure
 * stops at the log and the toast.
 */
package com.rallera.app.deepfishing.api.net;

import android.app.Activity;
import android.util.Log;

import com.rallera.app.deepfishing.util.ToastUtil;
import com.rallera.app.deepfishing.widgets.LoadingDialog;

import rx.Subscriber;

/**
 * 请求时显示加载框，结果交给 listener，结束或失败时关闭加载框，失败时提示。
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private final Activity activity;
    private final String tag;
    private final LoadingDialog loadingDialog;
    private final ResponseListener<T> listener;

    public ProgressSubscriber(Activity activity, String tag, LoadingDialog loadingDialog, ResponseListener<T> listener) {
        this.activity = activity;
        this.tag = tag;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void onNext(T t) {
        // The dialog stays up here; it closes only in onCompleted, after every value has been
        // delivered.
        listener.onSuccess(t);
    }

    @Override
    public void onCompleted() {
        loadingDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // Only this path logs and shows a toast; listener.onSuccess is never called for a failed
        // request.
        Log.e(tag, "请求失败", e);
        loadingDialog.dismiss();
        ToastUtil.showToast(activity, "请求失败");
    }
}
