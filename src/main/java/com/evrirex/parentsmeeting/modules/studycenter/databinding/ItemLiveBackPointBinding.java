/*
 * Binding for a knowledge-point row with a single variable, the note bean. setData, setVariable
 * and invalidateAll all lead into executeBindings. It writes both texts at once on the calling
 * thread, which must therefore be the UI thread. With no dirty tracking, hasPendingBindings always
 * returns false.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointItem;

/**
 * Views of item_live_back_point (one knowledge point of a lesson, old style): its title and its
 * time in the playback. {@link #setData} shows a point.
 */
public class ItemLiveBackPointBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvLiveBackPointName;
    @NonNull
    public final TextView tvLiveBackPointTime;

    /**
     * Protected so subclasses can read and set it; null clears both texts.
     */
    @Nullable
    protected LiveBackPointEntity.NoteDetailBean mData;

    public ItemLiveBackPointBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        tvLiveBackPointName = root.findViewById(R.id.tv_live_back_point_name);
        tvLiveBackPointTime = root.findViewById(R.id.tv_live_back_point_time);
        setRootTag(root);
    }

    public static ItemLiveBackPointBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.item_live_back_point, root, attachToRoot);
        if (attachToRoot && root != null) {
            view = root.getChildAt(root.getChildCount() - 1);
        }
        return new ItemLiveBackPointBinding(null, view);
    }

    public static ItemLiveBackPointBinding bind(@NonNull View view) {
        return new ItemLiveBackPointBinding(null, view);
    }

    /** Shows the point's title and when it starts. */
    public void setData(@Nullable LiveBackPointEntity.NoteDetailBean data) {
        mData = data;
        // Runs directly instead of scheduling a rebind, so the texts are updated before setData
        // returns.
        executeBindings();
    }

    @Nullable
    public LiveBackPointEntity.NoteDetailBean getData() {
        return mData;
    }

    @Override
    protected void executeBindings() {
        // Null data clears both views, so a reused row keeps no text from its last item.
        if (mData == null) {
            tvLiveBackPointName.setText(null);
            tvLiveBackPointTime.setText(null);
            return;
        }
        tvLiveBackPointName.setText(mData.getShowTitle());
        // Turning the duration into display text is left to getTimeText.
        tvLiveBackPointTime.setText(LiveBackPointItem.getTimeText(mData.getDurationTime()));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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
    public void invalidateAll() {
        // Re-writes both texts from the current data.
        executeBindings();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
