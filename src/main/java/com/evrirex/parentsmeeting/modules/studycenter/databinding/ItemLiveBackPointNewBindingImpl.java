/*
 * Completes the new-style point row binding: it passes the base ten views and keeps one dirty bit
 * for the single data variable. setData and invalidateAll set the bit and ask for a rebind instead
 * of writing views at once. executeBindings clears the bit and then writes the title and the
 * prompt text. The other eight views are not touched by binding.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;
import com.evrirex.ui.widget.RatingBar;
import com.evrirex.ui.widget.SelectableRoundedImageView;

/**
 * Binding of item_live_back_point_new: the row of one point of a playback. Binding the data shows
 * the point's title as its name and its prompt as the status.
 */
public class ItemLiveBackPointNewBindingImpl extends ItemLiveBackPointNewBinding {

    /**
     * Starts at 1, so the binding counts as pending before its first pass; 0 means nothing waits
     * to be written.
     */
    private long mDirtyFlags = 0x1L;

    public ItemLiveBackPointNewBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
        // For the container, a LinearLayout root with id rl_container is used as is; otherwise it
        // is looked up among the root's descendants.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.btn_live_back_point),
                (SelectableRoundedImageView) root.findViewById(R.id.iv_mark_point_icon),
                (RelativeLayout) root.findViewById(R.id.layout_mark_point_icon),
                (RatingBar) root.findViewById(R.id.ll_live_back_point_score),
                root instanceof LinearLayout && root.getId() == R.id.rl_container
                        ? (LinearLayout) root : (LinearLayout) root.findViewById(R.id.rl_container),
                (TextView) root.findViewById(R.id.tv_live_back_point_name),
                (TextView) root.findViewById(R.id.tv_live_back_point_recommend),
                (TextView) root.findViewById(R.id.tv_live_back_point_status),
                (TextView) root.findViewById(R.id.tv_live_back_point_time),
                (TextView) root.findViewById(R.id.tv_simple_title));
        setRootTag(root);
        // Runs after all fields are set, so the first pass writes the initial texts, which are
        // null while mData is null.
        invalidateAll();
    }

    @Override
    public void setData(@Nullable LiveBackPointEntity.NoteDetailBean data) {
        mData = data;
        // The bit is set before requestRebind, so hasPendingBindings reports true until the
        // scheduled pass runs.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variable id is ignored: a null value or a bean becomes the data and true is
        // returned; any other value returns false.
        if (variable == null || variable instanceof LiveBackPointEntity.NoteDetailBean) {
            setData((LiveBackPointEntity.NoteDetailBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The bit is cleared before mData is read, so a setData that lands during the writes
            // sets it again and triggers another pass.
            mDirtyFlags = 0;
        }
        LiveBackPointEntity.NoteDetailBean data = mData;
        // These null checks cover a layout without the id; a null bean clears the text.
        if (tvLiveBackPointName != null) {
            tvLiveBackPointName.setText(data == null ? null : data.getTitle());
        }
        if (tvLiveBackPointStatus != null) {
            tvLiveBackPointStatus.setText(data == null ? null : data.getPromptText());
        }
    }
}
