/*
 * Sends exposure ("show") tracking events for each section of a mine-page model. run walks the
 * item list of the MineV2Entity passed to the constructor and hands each item to mineShowBury.
 * mineShowBury chooses a branch by the item's key string and reports through XrsBury or
 * AdvertUmsManager. The static helpers getShowClsStat and getBuryString build some of those
 * arguments. Because mineShowBury is public static, a single item can also be reported without
 * running the task.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.text.TextUtils;
import android.util.Log;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineNavInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launch task whose only state is the entity it reports on; all work happens in run.
 */
public class MineShowBuryTask extends Task {
    private MineV2Entity mineV2Entity;

    public MineShowBuryTask(MineV2Entity mineV2Entity) {
        this.mineV2Entity = mineV2Entity;
    }

    @Override
    public void run() {

        // The constructor accepts null, and a null entity simply reports nothing.
        if(mineV2Entity == null) {
            return;
        }
        List<MineV2ItemEntity> itemEntities = mineV2Entity.getData();
        // A null or empty item list sends no events.
        if(itemEntities != null && itemEntities.size() != 0) {
            for(MineV2ItemEntity itemEntity : itemEntities) {
                mineShowBury(itemEntity);

            }
        }

    }

    public static void mineShowBury(MineV2ItemEntity itemEntity) {
        if(itemEntity == null) {
            return;
        }

        // An item without data reports nothing, whatever its key.
        MineV2ItemEntity.ItemDataEntity itrmDataEntity = itemEntity.getData();
        if(itrmDataEntity == null) {
            return;
        }
        // Switching on a String throws NullPointerException when the key is null. Keys not listed
        // here reach default and send nothing.
        switch (itemEntity.getKey()) {
            case "advert":
                AdvertEntity advertEntity = itrmDataEntity.getAdvert();
                if(advertEntity != null) {
                    AdvertUmsManager.umsAgent(ContextManager.getContext(),"exposure",advertEntity.getAdvertUmsEntity());
                }

                break;
            case "classes":
                List<MineMeClassEntity> classEntityList = itrmDataEntity.getClasses();
                // Only the first class entry is reported, with its notice-type stat and class id
                // as extra arguments.
                if(classEntityList != null && classEntityList.size() > 0) {
                    MineMeClassEntity classEntity = classEntityList.get(0);
                    if(classEntity != null) {
                        XrsBury.showBury(getBuryString(R.string.show_05_01_034), getShowClsStat(classEntity), classEntity.getClassId());
                    }
                }
                // The coin and grown events do not depend on the class list, so they can fire even
                // when it is empty.
                if(itrmDataEntity.getCoin() != null) {
                    XrsBury.showBury(getBuryString(R.string.show_05_01_030));
                }
                if(itrmDataEntity.getGrown() != null) {
                    XrsBury.showBury(getBuryString(R.string.show_05_01_033));
                }
                break;
            case "high":
            // "high" and "other" items share the same entrance handling.
            case "other":
                List<MineToolEntity> toolEntities = itrmDataEntity.getEntrance();
                if(toolEntities != null && toolEntities.size() != 0) {
                    for(MineToolEntity toolEntity : toolEntities) {
                        if(toolEntity == null) {
                            continue;
                        }
                        String showBury = toolEntity.getShowBury();
                        if(!TextUtils.isEmpty(showBury)) {
                            // The id's prefix picks the API: "show_a" goes to showBury4id with an
                            // empty map, while any other non-empty id goes to plain showBury.
                            if(showBury.startsWith("show")) {
                                XrsBury.showBury4id(showBury, new HashMap<String, String>());
                            } else {
                                XrsBury.showBury(showBury);
                            }
                        }
                    }

                }
                break;
            case "tools":
                List<MineNavInfoEntity> listEntities = itrmDataEntity.getList();
                // This returns rather than breaks, which ends the method. No code follows the
                // switch, so the effect matches a break.
                if(listEntities == null || listEntities.size() == 0) {
                    return;
                }
                for(MineNavInfoEntity infoEntity : listEntities) {
                    if(infoEntity == null) {
                        continue;
                    }
                    MineNavInfoEntity.BuryDicEntity dicEntity = infoEntity.getShowDic();
                    if(dicEntity == null) {
                        continue;
                    }
                    // Each entry gets its own map holding the four dictionary fields. The event id
                    // comes from getShowId, not from the dictionary's buryid.
                    Map<String, String> mapDate = new HashMap<>();
                    mapDate.put("buryid",dicEntity.getBuryid());
                    mapDate.put("name",dicEntity.getName());
                    mapDate.put("id",dicEntity.getId());
                    mapDate.put("grade_id",dicEntity.getGrade_id());
                    XrsBury.showBury4id(infoEntity.getShowId(), mapDate);
                }
                break;
            case "card":
                CardEntity cardEntity = itrmDataEntity.getCardEntity();
                // A card item without a CardEntity ends the method with no events.
                if(cardEntity == null) {
                    return;
                }
                // The fallback user type comes from the profile's userTypeExt. A non-numeric value
                // such as "abc", or null, makes parseInt throw NumberFormatException, which is
                // logged, and the value stays 0.
                int tempUserTyep = 0;
                String userTypeExt = UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt();
                try {
                    tempUserTyep = Integer.parseInt(userTypeExt);
                } catch (NumberFormatException e) {
                    Log.e("KEY_CARD",e.toString());
                }
                int userType = tempUserTyep;
                // Order of precedence: the banner's userType, then the first mini card's userType,
                // then the parsed profile value.
                if(cardEntity.banner != null) {
                    userType = cardEntity.banner.userType;
                } else if(cardEntity.miniCard != null && cardEntity.miniCard.list != null
                    && cardEntity.miniCard.list.size() > 0) {
                    userType = cardEntity.miniCard.list.get(0).userType;
                }

                // cardEntity is non-null here, so this summary event is sent for every card item,
                // carrying the resolved userType.
                if(cardEntity != null) {
                    HashMap dateMap = new HashMap<>();
                    // Login state is sent as 1 or 0, not as a boolean.
                    dateMap.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1:0);
                    dateMap.put("user_type_ext",userType);
                    dateMap.put("grade_id", XesGradeUtils.getSelectGradeId());
                    XrsBury.showBury4id("show_01_16_10_01", dateMap);
                }


                // The banner event uses the banner's own userType, not the resolved value.
                if(cardEntity != null && cardEntity.banner != null) {
                    HashMap dateMap = new HashMap<>();
                    dateMap.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1:0);
                    dateMap.put("user_type_ext",cardEntity.banner.userType);
                    dateMap.put("grade_id", XesGradeUtils.getSelectGradeId());
                    dateMap.put("ad_id",cardEntity.banner.id);
                    int isSubscript = 0;
                    // A bubble type of 2 gives is_subscript 1. A type of 1 or less, or no bubble,
                    // gives 0.
                    if(cardEntity.banner.bubble != null && cardEntity.banner.bubble.type > 1) {
                        isSubscript = 1;
                    }
                    dateMap.put("is_subscript",isSubscript);
                    int taskStatus = 0;
                    // Only a showType of exactly 1 marks task_status as 1.
                    if(cardEntity.banner.showType == 1) {
                        taskStatus = 1;
                    }

                    dateMap.put("task_status",taskStatus);
                    XrsBury.showBury4id("show_01_16_10_02", dateMap);
                }


                if(cardEntity != null && cardEntity.miniCard != null
                    && cardEntity.miniCard.list != null && cardEntity.miniCard.list.size() > 0) {
                    // One event is sent per mini card, each with its own userType, ad id,
                    // subscript and task flags worked out as for the banner.
                    for(BannerEntity bannerEntity:cardEntity.miniCard.list) {
                        HashMap dateMap = new HashMap<>();
                        dateMap.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1:0);
                        dateMap.put("user_type_ext",bannerEntity.userType);
                        dateMap.put("grade_id", XesGradeUtils.getSelectGradeId());
                        dateMap.put("ad_id",bannerEntity.id);
                        int isSubscript = 0;
                        if(bannerEntity.bubble != null && bannerEntity.bubble.type > 1) {
                            isSubscript = 1;
                        }
                        dateMap.put("is_subscript",isSubscript);
                        int taskStatus = 0;
                        if(bannerEntity.showType == 1) {
                            taskStatus = 1;
                        }

                        dateMap.put("task_status",taskStatus);
                        XrsBury.showBury4id("show_01_16_10_03", dateMap);
                    }
                }

                break;
            case "invite":
                // An invite item whose type is anything but 1 is reported as an advert exposure,
                // and the break then skips the invite event below.
                if(itrmDataEntity.getType() != 1) {
                    AdvertEntity advertEntity1 = itrmDataEntity.getAdvert();
                    if(advertEntity1 != null) {
                        AdvertUmsManager.umsAgent(ContextManager.getContext(),"exposure",advertEntity1.getAdvertUmsEntity());
                    }
                    break;
                }
                MineToolEntity inviteEntity = itrmDataEntity.getInvite();
                if(inviteEntity != null) {
                    // The invite event sends getBuryType turned into a string, plus getBury_type,
                    // as its extra arguments.
                    XrsBury.showBury(getBuryString(R.string.show_05_01_036),
                        inviteEntity.getBuryType() + "", inviteEntity.getBury_type());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Gives the class's event-notice type as a string, or "0" when the class or its notice is
     * missing. For example, a notice of type 3 gives "3".
     */
    public static String getShowClsStat(MineMeClassEntity classEntity) {
        if(classEntity != null) {
            MineMeClassEntity.EventNoticeEntity noticeEntity = classEntity.getEventNotice();
            if(noticeEntity != null) {
                return String.valueOf(noticeEntity.getType());
            }
        }
        return "0";
    }

    /**
     * Looks up the string resource for the id through the application context, so event ids kept
     * in resources are read at call time.
     */
    public static String getBuryString(int id){
        return ContextManager.getContext().getResources().getString(id);
    }
}
