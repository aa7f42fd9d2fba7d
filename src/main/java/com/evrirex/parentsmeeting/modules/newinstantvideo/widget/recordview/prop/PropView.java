package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;

/**
 * The strip of recording props (backgrounds, stickers). It asks its {@link LoadDataCallback} for
 * the props when first shown; the page hands them back through {@link #setProps(OrationProps)}.
 */
public class PropView extends HorizontalScrollView {

    public interface LoadDataCallback {
        void load();
    }

    private final LinearLayout container;
    private LoadDataCallback loadDataCallback;
    private OrationProps props;
    private boolean requested;

    public PropView(Context context) {
        this(context, null);
    }

    public PropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setLoadDataCallback(LoadDataCallback callback) {
        this.loadDataCallback = callback;
        requestProps();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestProps();
    }

    private void requestProps() {
        if (!requested && loadDataCallback != null && isAttachedToWindow()) {
            requested = true;
            loadDataCallback.load();
        }
    }

    /** Props arrived; a null value lets the next attach ask again. */
    public void setProps(OrationProps props) {
        this.props = props;
        if (props == null) {
            requested = false;
        }
    }

    public OrationProps getProps() {
        return props;
    }

    public LinearLayout getContainer() {
        return container;
    }
}
