/*
 * Base fragment that stores its host context and activity in onAttach, and the shared data manager
 * and application in onCreate, so that subclasses can show a toast or close the host through one
 * place.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Base fragment: keeps its context and activity and offers a toast.
 */
public class XesBaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected ShareDataManager mShareDataManager;
    protected BaseApplication mBaseApplication;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareDataManager = ShareDataManager.getInstance();
        mBaseApplication = BaseApplication.getInstance();
        // onAttach normally runs before onCreate, so mContext is usually set already; getContext()
        // covers the case where it is still null.
        if (mContext == null) {
            mContext = getContext();
        }
    }

    public void showToast(String msg) {
        // Falls back to the application context while the fragment has no context of its own, for
        // example before it is attached.
        Context context = mContext != null ? mContext : BaseApplication.getContext();
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the hosting activity.
     */
    public void finish() {
        // The isFinishing check stops a repeated call from finishing the host twice.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
