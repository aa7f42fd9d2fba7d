/*
 * Opens the app-store details page for a package, which defaults to the calling app's own package.
 */
package com.evrirex.lib.frameutils.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

object AppStoreUtils {

    private const val TAG = "AppStoreUtils"
    
    fun startAppStoreDetail(context: Context, pkg: String? = null){
        val packageName = pkg ?: context.packageName
        // Manufacturer is lowercased for the comparison, and a null manufacturer makes the method
        // return without doing anything.
        val brand = Build.MANUFACTURER?.lowercase() ?: return
        val marketIntent = Intent(Intent.ACTION_VIEW)
        // Devices whose manufacturer is "xiaomi" get a web details page; all others get a market
        // scheme URI.
        when {
            brand == "xiaomi" -> marketIntent.data = Uri.parse("https://app.mi.com/details?id=$packageName")
            else -> marketIntent.data = Uri.parse("market://details?id=$packageName")
        }
        // Starting the activity only after resolveActivity finds a handler avoids the
        // ActivityNotFoundException startActivity throws when nothing can open the URI.
        if (marketIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(marketIntent)
            Log.d(TAG,"跳转成功")
        } else {
            Log.d(TAG,"没有找到应用市场")
        }
    }
}
