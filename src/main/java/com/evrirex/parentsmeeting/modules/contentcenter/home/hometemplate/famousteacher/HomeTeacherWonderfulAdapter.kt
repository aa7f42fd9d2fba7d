/*
 * Binds teacher highlight pages for a banner view, each page showing a rounded cover image with a
 * short subject label and action label. bindData finds the three views in the page layout named by
 * getLayoutId, loads the cover through showImageInfo and writes the shortened texts. showImageInfo
 * sits in the companion object, so other code can reuse the same loading rules. It picks a static
 * bitmap load or Glide's regular load from the URL suffix and the item's select flag.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.evrirex.parentsmeeting.modules.contentcenter.R
import com.evrirex.parentsmeeting.modules.contentcenter.utils.dp
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class HomeTeacherWonderfulAdapter: BaseBannerAdapter<WonderfulItem>(){

    override fun bindData(
        holder: BaseViewHolder<WonderfulItem>?,
        data: WonderfulItem?,
        position: Int,
        pageSize: Int
    ) {
        val ivTeacherInfo = holder?.findViewById<View>(R.id.iv_teacher_info) as AppCompatImageView
        val liftLabel = holder?.findViewById<View>(R.id.lift_label) as TextView
        val btLabel = holder?.findViewById<View>(R.id.bt_label) as TextView
        val main_url = data?.itemMsg?.mainImg
        // The item's select flag is passed as isPlay, and a missing item or flag counts as false,
        // so a GIF cover then stays still.
        showImageInfo(ivTeacherInfo, main_url,data?.select?:false)
        // Subjects longer than two characters are cut to two plus an ellipsis, so "Mathematics"
        // shows as "Ma...". A two-character subject is shown whole, and a null subject gives
        // length 0 and sets null text.
        liftLabel.text = if ((data?.itemMsg?.subject?.length?:0) > 2) {
            "${data?.itemMsg?.subject?.substring(0, 2)}..."
        } else {
            data?.itemMsg?.subject
        }
        // Action text keeps at most four characters before the ellipsis, so "Watch now" shows as
        // "Watc...".
        btLabel.text = if ((data?.itemMsg?.actionText?.length?:0) > 4) {
            "${data?.itemMsg?.actionText?.substring(0, 4)}..."
        } else {
            data?.itemMsg?.actionText
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_center_template_home_teacher_wondeful
    }


    companion object{
        /**
         * Both branches center-crop the image and round its corners by 8.dp. A null url fails the
         * suffix check and takes the regular branch.
         */
        fun showImageInfo(imageView: ImageView, url: String?, isPlay: Boolean) {
            //未播放时，GIF 只按静态图加载
            if (url?.lowercase()?.let { it.endsWith(".gif") } == true && !isPlay) {
                // asBitmap decodes a single frame, which keeps the GIF still. Because the URL is
                // lowercased first, ".GIF" also matches.
                Glide.with(imageView.context)
                    .asBitmap()
                    .load(url)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(8.dp),
                            )
                        )
                    )
                    .into(object : BitmapImageViewTarget(imageView) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The bitmap is wrapped in a rounded drawable with the same 8.dp
                            // radius and set on the view directly, without calling super.
                            RoundedBitmapDrawableFactory.create(
                                imageView.context.resources,
                                resource
                            ).run {
                                cornerRadius = 8.dp.toFloat()

                                imageView.setImageDrawable(this)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }
                    })
            } else {
                // The regular load lets Glide choose the resource type, so a GIF URL can play as
                // an animation while isPlay is true.
                Glide.with(imageView.context)
                    .load(url)
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(8.dp),
                            )
                        )
                    )
                    .into(imageView)
            }
        }
    }
}
