package com.evrirex.common.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan page opened as the browser bridge opens it (XwxScanUtil.openXwxScan with a white list
 * and a message): a code that no page can load, and a page outside the white list, are refused
 * with their messages and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class XwxScanActivityTest {

    private ActivityController<XwxScanActivity> open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add("file:///android_asset/allowed/");
        bundle.putStringArrayList("whiteList", whiteList);
        bundle.putString("msg", "not one of ours");
        bundle.putString("jumpType", "2");
        XwxScanUtil.openXwxScan(host, false, bundle);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XwxScanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XwxScanActivity.class, intent).setup();
    }

    @Test
    public void refusesAnInvalidCode() {
        ActivityController<XwxScanActivity> controller = open();
        controller.get().deliverResult(new Result("weixin://something", null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
        assertEquals("该二维码无效，请扫描示例应用二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusesAPageOutsideTheWhiteList() {
        ActivityController<XwxScanActivity> controller = open();
        controller.get().deliverResult(new Result("file:///android_asset/other/index.html", null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
        assertEquals("not one of ours", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
