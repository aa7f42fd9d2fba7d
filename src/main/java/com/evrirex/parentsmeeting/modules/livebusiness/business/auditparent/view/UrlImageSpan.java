/*
 * Shows a remote image inside spannable text. A placeholder ImageSpan covers the given range
 * straight away, and the image is loaded asynchronously. On success the placeholder is swapped for
 * a span with the downloaded drawable wherever the placeholder now sits, and the builder is set on
 * the TextView again in a posted task. If loading fails, the placeholder stays.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class UrlImageSpan {
    /**
     * ImageSpan 加载网络图片
     * @param tv
     * @param textBuilder
     * @param start
     * @param end
     * @param url
     */
    public static void loadUrlImageSpan(final TextView tv, final SpannableStringBuilder textBuilder, int start, int end,
                                 String url) {
        // Setting the placeholder span does not update the TextView here, so the caller is
        // expected to set textBuilder on it.
        final ImageSpan holder = new ImageSpan(ContextManager.getApplication(), R.drawable.image_placeholder);
        textBuilder.setSpan(holder, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.with(ContextManager.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The placeholder's current range is read instead of the original start and end,
                // because the builder may have been edited meanwhile. A result of -1 means the
                // span was removed, and then nothing is replaced.
                int removeStart = textBuilder.getSpanStart(holder);
                int removeEnd = textBuilder.getSpanEnd(holder);
                if (removeStart != -1 && removeEnd != -1) {
                    // Bounds come from the drawable's intrinsic size, so the image is not scaled
                    // to the text size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    textBuilder.removeSpan(holder);
                    textBuilder.setSpan(new ImageSpan(drawable), removeStart, removeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // setText is posted to the view's message queue, so the view is updated on its
                    // UI thread rather than in the loader callback.
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // 重新将带有span的字符串template设置给控件完成显示
                            tv.setText(textBuilder);
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
