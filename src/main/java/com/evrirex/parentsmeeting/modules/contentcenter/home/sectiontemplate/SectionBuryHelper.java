/*
 * Forwards click and show tracking events to XrsBury, turning the parameter map into a JSON string
 * with GSONUtil. The bean overloads unpack a BuryParameterBean and call the id-and-map overloads.
 * Those drop the event when the id is null or empty.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate;

import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.Map;

/**
 * Sends the click and show events of home sections with the ids and parameters that the server
 * gave them.
 */
public class SectionBuryHelper {

    /**
     * Static helpers only; no instances can be made.
     */
    private SectionBuryHelper() {
    }

    public static void click(BuryParameterBean bean) {
        // A null bean sends nothing.
        if (bean == null) {
            return;
        }
        click(bean.getClickId(), bean.getClickParameter());
    }

    public static void show(BuryParameterBean bean) {
        if (bean == null) {
            return;
        }
        show(bean.getShowId(), bean.getShowParameter());
    }

    public static void click(String clickId, Map<String, Object> params) {
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        XrsBury.clickBury4id(clickId, GSONUtil.GsonString(params));
    }

    public static void show(String showId, Map<String, Object> params) {
        if (TextUtils.isEmpty(showId)) {
            return;
        }
        XrsBury.showBury4id(showId, GSONUtil.GsonString(params));
    }
}
