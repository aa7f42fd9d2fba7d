/*
 * Converts dp to pixels, caches the screen size and common dp values, and shortens View visibility
 * changes; each lazy value is computed on first access and then reused.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils

import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * Same values as Android's LayoutParams size constants, for use as a width or height.
 */
const val matchParent = -1
const val wrapContent = -2

/**
 * Read once on first access, so a later rotation or resize is not reflected.
 */
val screenWidth by lazy { ScreenUtils.getScreenWidth() }
val screenHeight by lazy { ScreenUtils.getScreenHeight() }

val Float.dp: Int
    get() = ConvertUtils.dp2px(this)

val Int.dp: Int
    get() = ConvertUtils.dp2px(this.toFloat())
/**
 * Widens the whole-pixel Int result, so no fractional pixels survive.
 */
val Int.dpf: Float
    get() = ConvertUtils.dp2px(this.toFloat()).toFloat()

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

val dp2 by lazy { 2f.dp }
val dp2_5 by lazy { 2.5f.dp }
val dp4 by lazy { 4f.dp }
val dp5 by lazy { 5f.dp }
val dp7 by lazy { 7f.dp }
val dp8 by lazy { 8f.dp }
val dp10 by lazy { 10f.dp }
val dp11 by lazy { 11f.dp }
val dp12 by lazy { 12f.dp }
val dp13 by lazy { 13f.dp }
val dp23 by lazy { 23f.dp }
val dp26 by lazy { 26f.dp }
val dp30 by lazy { 30f.dp }
