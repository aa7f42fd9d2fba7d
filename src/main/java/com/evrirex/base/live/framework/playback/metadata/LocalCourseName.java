/*
 * Maps a numeric interaction category to a fixed Chinese display name through one switch. Any
 * category not listed yields an empty string rather than null.
 */
package com.evrirex.base.live.framework.playback.metadata;

/**
 * 品类转成中文名称，品类写死在这里，新增品类时可能得不到名称。
 */
public class LocalCourseName {


    /**
     * The result is never null, because name starts empty and the default branch sets it empty
     * again. For example, getName(2) returns the red-packet name, while getName(3) or getName(-1)
     * returns an empty string.
     */
    public static String getName(int category) {
        String name = "";
        switch (category) {
            case 118:
                name = "大班AI主观题";
                break;
            // Categories 2, 303 and 157 are the ones MetaDataDispatch treats as short events: when
            // their end time is 0 it ends them 3 time units after they begin.
            case 2:
                name = "红包";
                break;

            case 1000:
                name = "文科新课件";
                break;
            case 1001:
                name = "文科新课件平台";
                break;
            //--------------------------------------------------------小组课互动题
            case 1:
                name = "互动题";
                break;
            case 2003:
                name = "语音点名";
                break;
            case 2000:
                name = "英语1v2 小组互动";
                break;
            case 2002:
                name = "英语1v2  语音点名";
                break;

            case 2004:
                name = "回放英语1v2 视频态";
                break;
            //--------------------------------------------------------------------超级演讲秀
            case 133:
                name = "超级演讲秀";
                break;
            case 106:
                name = "大班未来课件";
                break;
            case 108:
                name = "大班NB实验";
                break;
            case 110:
                name = "大班二期大题互动";
                break;
            // 112 here is the 1v2 English voice assessment, the same number CompatNoticeCode uses
            // for CATEGORY_VOICE_TEST.
            case 112:
                name = "英语1v2 语音测评";
                break;
            case 116:
                name = "投票";
                break;
            case 190:
                name = "口令互动";
                break;
            //------------------------------------------------------------------------------PK宝箱
            case 303:
                name = "PK宝箱";
                break;

            //-----------------------------------------------------------新h5题
            case 139:
                name = "通用h5";
                break;

            //----------------------------------------------------------------实名卡牌
            case 157:
                name = "卡牌互动";
                break;
            case 114:
                name = "roleplay";
                break;
            //-----------------------------------------------------------拍照上墙
            case 135:
                name = "拍照答题";
                break;
            case 199:
                name = "拍照上墙";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }
}
