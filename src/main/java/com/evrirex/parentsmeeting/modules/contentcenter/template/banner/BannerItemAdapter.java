package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import java.util.List;

// @gen
public class BannerItemAdapter {
    private List<ItemListBean> bannerItemList;

    public List<ItemListBean> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<ItemListBean> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }
}
