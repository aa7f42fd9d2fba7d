/*
 * Moves footer items out of teacher sections in the parsed home data, and maps content business
 * types to card template ids. decorate walks every template in the parsed list, and for each
 * teacher section with template id 501 it pulls items whose business type is "16" out of the item
 * list into the section's teacherFooter field. The static helpers tell whether a business type is
 * supported and which card template id it maps to. The private builder uses both helpers to copy
 * an item's fields into a ContentCardEntity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.TeacherSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class ContentSectionDataDecorator implements IDataDecorator<HomeParseEntity> {

    @Override
    public HomeParseEntity decorate(HomeParseEntity entity) throws IllegalArgumentException {
        // A null entity or an empty list is returned as is, so callers always get back the object
        // they passed in.
        if (entity == null || XesEmptyUtils.isEmpty(entity.list)) {
            return entity;
        }
        for (TemplateEntity templateEntity : entity.list) {
            if (templateEntity instanceof TeacherSectionEntity) {
                // Teacher sections with any other template id keep all their items.
                if (templateEntity.getTemplateId() == 501) {
                    TeacherSectionEntity sectionEntity = (TeacherSectionEntity) templateEntity;
                    List itemListBeanList = sectionEntity.getItemList();
                    if (itemListBeanList != null && itemListBeanList.size() > 0) {

                        for (int j = 0; j < itemListBeanList.size(); j++) {
                            TeacherSectionEntity.ItemListBean itemListBean =
                                    (TeacherSectionEntity.ItemListBean) itemListBeanList.get(j);
                            if (itemListBean.getItemMsg() !=null &&
                                    TextUtils.equals("16", itemListBean.getItemMsg().getBusinessType())) {
                                //添加footer
                                sectionEntity.teacherFooter = itemListBean;
                                // Every matching item is removed, and teacherFooter ends up
                                // holding the last one found. Stepping j back rechecks the item
                                // that shifted into this index. For example, in [a, f1, f2], f1 is
                                // removed at j=1, j drops to 0 and then rises to 1, so f2 is
                                // checked there too.
                                itemListBeanList.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        }
        return entity;
    }


    private ContentCardEntity createContentCardEntityByItemList(
            BaseItemListTemplateEntity.ItemListBean<ContentItemMsg> itemList){
        // Returns null for a missing item, a missing message or an unsupported business type, so
        // callers must handle null.
        if (itemList == null || itemList.getItemMsg() == null){
            return null;
        }
        String bussinessType = itemList.getItemMsg().getBusinessType();
        if (!isBussinessTypeSupported(bussinessType)){
            return null;
        }
        int templateId = parseBussinessTypeToTemplateId(bussinessType);
        ContentCardEntity cardEntity = new ContentCardEntity();
        cardEntity.setContentItemMsg(itemList.getItemMsg());
        cardEntity.setJumpMsg(itemList.getJumpMsg());
        cardEntity.setClickId(itemList.getClickId());
        cardEntity.setShowId(itemList.getShowId());
        cardEntity.setClickParameter(itemList.getClickParameter());
        cardEntity.setShowParameter(itemList.getShowParameter());
        cardEntity.setPublicParameter(itemList.getPublicParameter());
        cardEntity.setTemplateId(templateId);
        // Type "16" cards span two columns and use template 40003. Every other supported type
        // spans one column and uses 40002.
        if (TextUtils.equals("16", bussinessType)){
            cardEntity.setSpanSize(2);
        }else {
            cardEntity.setSpanSize(1);
        }
        return cardEntity;
    }


    /**
     * 判断业务类型是否支持
     */
    public static boolean isBussinessTypeSupported(String columnType){
        // columnType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (columnType){
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "11":
            case "12":
            case "14":
            case "15":

            case "16":
                return true;
        }
        return false;
    }

    /**
     * 根据业务类型，返回对应卡片的模板id
     */
    public static int parseBussinessTypeToTemplateId(String bussinessType){
        // Any string other than "16" maps to 40002, even one that isSupported would reject.
        // bussinessType must not be null.
        switch (bussinessType){
            case "16":
                return 40003;
            default:
                return 40002;
        }
    }

}
