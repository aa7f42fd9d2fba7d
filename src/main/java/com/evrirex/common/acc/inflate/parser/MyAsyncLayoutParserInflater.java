/*
 * Inflates a layout on one background thread, then posts the result to the main looper, so the
 * listener always runs on the main thread. If background inflation throws a RuntimeException, the
 * view stays null and the posted task inflates the same layout again on the main thread before
 * calling the listener. BasicInflater resolves bare tag names such as "TextView" by trying
 * framework package prefixes, and hands any other names to LayoutInflater.
 */
package com.evrirex.common.acc.inflate.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts on a background thread and hands the views back on the main thread, like
 * AndroidX's AsyncLayoutInflater. A layout that cannot be inflated off the main thread is
 * inflated again on the main thread.
 */
public class MyAsyncLayoutParserInflater {

    private static final String TAG = "AsyncLayoutInflater";

    public interface OnInflateFinishedListener {
        void onInflateFinished(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent);
    }

    private final LayoutInflater mInflater;
    /**
     * Bound to the main looper, so results reach the listener on the UI thread whatever thread
     * called inflate.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so requests inflate one at a time in the order they were submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public MyAsyncLayoutParserInflater(@NonNull Context context) {
        mInflater = new BasicInflater(context);
    }

    public void inflate(@LayoutRes final int resid, @Nullable final ViewGroup parent,
            @NonNull final OnInflateFinishedListener callback) {
        // The @NonNull annotation is not enforced at run time. This check fails in the caller's
        // thread instead of later on the main thread.
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    // With attachToRoot false, parent only supplies layout params. The view is not
                    // added to it, and the listener receives parent to attach the view itself.
                    view = mInflater.inflate(resid, parent, false);
                } catch (RuntimeException ex) {
                    // Only RuntimeException is caught here; an Error ends the task on the executor
                    // thread, and nothing is posted.
                    Log.w(TAG, "Failed to inflate resource in the background! Retrying on the UI thread", ex);
                }
                final View inflated = view;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View result = inflated;
                        if (result == null) {
                            // The retry on the main thread is not guarded: if it throws again, the
                            // exception surfaces on the main thread and the listener is not
                            // called.
                            result = mInflater.inflate(resid, parent, false);
                        }
                        callback.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }

    /** Tries the android.widget/webkit/app prefixes for bare tag names, as PhoneLayoutInflater does. */
    private static class BasicInflater extends LayoutInflater {
        private static final String[] sClassPrefixList = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        BasicInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new BasicInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // For example, "TextView" becomes android.widget.TextView on the first try. A wrong
            // prefix throws ClassNotFoundException, and the loop moves on to the next prefix.
            for (String prefix : sClassPrefixList) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // try the next prefix
                }
            }
            // Names matching none of the three prefixes go to the default handling, which tries
            // the android.view. prefix.
            return super.onCreateView(name, attrs);
        }
    }
}
