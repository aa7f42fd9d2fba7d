/*
 * Loads the junior preparation data for a request body and reports the outcome to a view callback.
 * Success and failure both reach the callback on the main thread, either by posting to a
 * main-looper Handler or, when the result is already on that thread, by a direct call. The
 * subclass JuniorReportPresenter builds on this class and passes its preparation callback up
 * through the constructor.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;

public class JuniorPresenter extends BasePresenter<JuniorMainContract.ViewCallback> {
    /**
     * Set once in the constructor and may be null, in which case results are dropped.
     */
    private JuniorMainContract.ViewCallback preCallback;

    public JuniorPresenter(JuniorMainContract.ViewCallback callback) {
        this.preCallback = callback;
    }

    public void getJuniorPreparation(JuniorReqBody reqBody) {
        ChipvApiManager.getInstance().getJuniorPreparation(reqBody, new ChipvHttpCallback<JuniorPreload>() {

            @Override
            protected void onPmSuccess(final JuniorPreload t) {
                if (preCallback != null) {
                    // Results that arrive off the main thread are posted there, so the callback
                    // can touch views.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                preCallback.onPreparationSuccess(t);
                            }
                        });
                    } else {
                        preCallback.onPreparationSuccess(t);
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, final String msg) {
                super.onPmFailure(error, msg);
                onFailCallback(msg);
            }

            @Override
            public void onPmError(final ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onFailCallback(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Private, so subclasses cannot use or override this failure path and must declare their own.
     */
    private void onFailCallback(final String msg) {
        if (preCallback != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        preCallback.onPreparationFailure(msg);
                    }
                });
            } else {
                preCallback.onPreparationFailure(msg);
            }
        }
    }
}
