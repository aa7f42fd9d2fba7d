/*
 * Builds and fills the banner's image pages. Each page is a full-size ImageView whose image is
 * loaded from the bound string through the image loader, and a tap reports the page position to
 * the listener. Tablets stretch images to fit and get rounded corners; other devices centre-crop.
 */
package com.evrirex.common.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.common.widget.banner.looper.XesLooperViewHolder;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.base.R;

public class XesImgLooperViewHolder implements XesLooperViewHolder {

    private Context context;
    /**
     * Read when a tap happens, so a listener set after bindView still applies to pages already
     * bound.
     */
    private XesOnItemProcessListener onItemClickListener;

    public XesImgLooperViewHolder(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(XesOnItemProcessListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public View createView(ViewGroup container) {
        ImageView view = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setScaleType(XesDeviceInfoUtils.isTablet(context) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void bindView(View view, String data, final int position) {
        ImageView imageView = (ImageView) view;
        SingleConfig.ConfigBuilder configBuilder = ImageLoader.with(context).load(data)
                .placeHolder(R.drawable.shape_corners_4_33878e9a).error(R.drawable.shape_corners_4_33878e9a);
        if (XesDeviceInfoUtils.isTablet(context)) {
            configBuilder.rectRoundCornerPx(view.getResources().getDimensionPixelOffset(R.dimen.dp_port_4));
        }
        configBuilder.scaleType(XesDeviceInfoUtils.isTablet(context) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        configBuilder.into(imageView);
        // Taps go through OnUnDoubleClickListener with the app's configured click delay. The
        // position reported is the one captured when this page was bound.
        imageView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemProcess(position);
                }
            }
        });
    }


}
