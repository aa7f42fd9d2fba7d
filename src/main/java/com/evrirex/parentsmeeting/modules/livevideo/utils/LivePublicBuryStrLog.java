/*
 * Sends named analytics events. Each method looks up its event key in the app's string resources
 * and passes it with the given values to XrsBury.clickBury or XrsBury.showBury. The values are
 * positional, so the order inside each call, not the parameter names, decides what is recorded.
 * Several methods send their parameters in a different order from their signature.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class LivePublicBuryStrLog {

    /**
     * item_id 当前页面的item_id
     * source_id 前置页面传过来的source_id
     * videotype 课节的主题表id，具体为课节类型的type值
     * creator_id 创建者id
     * liveroom_type 直播间类型，直播的liveroom_type=1，回放的liveroom_type=2
     */
    public static void click_08_11_001(String item_id, String source_id, String videotype, String creator_id, String liveroom_type) {
        XrsBury.clickBury(getString(R.string.click_08_11_001), item_id, source_id, videotype, creator_id, liveroom_type);
    }

    public static void click_08_11_002(String item_id, String source_id, String videotype, String liveroom_type) {
        XrsBury.clickBury(getString(R.string.click_08_11_002), item_id, source_id, videotype, liveroom_type);
    }

    public static void click_08_12_001(String item_id, String source_id, String videotype, String liveroom_type, String creator_id, String follow_action) {
        // Here liveroom_type goes before creator_id, the reverse of click_08_11_001.
        XrsBury.clickBury(getString(R.string.click_08_12_001), item_id, source_id, videotype, liveroom_type, creator_id, follow_action);
    }

    /**
     * item_id 当前页面的item_id
     * source_id 前置页面传过来的source_id
     * videotype 课节的主题表id，具体为课节类型的type值
     * liveroom_type 直播间类型，直播的liveroom_type=1，回放的liveroom_type=2
     * con_type 课节的内容类型
     */
    public static void click_08_10_002(String item_id, String source_id, String videotype, String liveroom_type, String con_type) {
        XrsBury.clickBury(getString(R.string.click_08_10_002), item_id, source_id, videotype, liveroom_type, con_type);
    }

    public static void show_08_10_006(String item_id, String source_id, String videotype, String creator_id, String liveroom_type) {
        XrsBury.showBury(getString(R.string.show_08_10_006), item_id, source_id, videotype, creator_id, liveroom_type);
    }

    public static void show_08_10_007(String item_id, String source_id, String videotype, String creator_id, String liveroom_type) {
        XrsBury.showBury(getString(R.string.show_08_10_007), item_id, source_id, videotype, creator_id, liveroom_type);
    }

    public static void show_08_10_001(String item_id, String source_id, String videotype, String liveroom_type, String con_type) {
        XrsBury.showBury(getString(R.string.show_08_10_001), item_id, source_id, videotype, liveroom_type, con_type);
    }

    public static void show_08_10_003(String item_id, String source_id, String videotype, String liveroom_type, String con_type) {
        XrsBury.showBury(getString(R.string.show_08_10_003), item_id, source_id, videotype, liveroom_type, con_type);
    }

    public static void click_08_10_008(String item_id, String itemform_id, String liveroom_type) {
        XrsBury.clickBury(getString(R.string.click_08_10_008), item_id, itemform_id, liveroom_type);
    }

    public static void click_08_10_009(String item_id, String itemform_id, String liveroom_type) {
        // Unlike click_08_10_008, this call sends liveroom_type first, ahead of item_id and
        // itemform_id.
        XrsBury.clickBury(getString(R.string.click_08_10_009), liveroom_type, item_id, itemform_id);
    }

    public static void show_08_10_008(String item_id, String itemform_id, String liveroom_type) {
        // Uses the same order as click_08_10_009, with liveroom_type first.
        XrsBury.showBury(getString(R.string.show_08_10_008), liveroom_type, item_id, itemform_id);
    }

    public static void click_08_10_025(String liveroom_type, String con_type, String stu_id, String item_id) {
        // Sent through showBury in parameter order: liveroom type, content type, student id, item
        // id.
        XrsBury.showBury(getString(R.string.click_08_10_025), liveroom_type, con_type, stu_id, item_id);
    }

    public static void click_08_12_002(String item_id, String source_id, String videotype, String creator_id, String liveroom_type) {
        XrsBury.clickBury(getString(R.string.click_08_12_002), item_id, source_id, videotype, creator_id, liveroom_type);
    }

    /**
     * Resolves the key on every call through the Application held by ContextManager, so it works
     * only once that application is available.
     */
    public static String getString(int id) {
        return ContextManager.getApplication().getString(id);
    }
}
