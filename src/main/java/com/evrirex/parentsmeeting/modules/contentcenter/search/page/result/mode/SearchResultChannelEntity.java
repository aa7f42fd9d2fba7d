package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * The channel block of a search result: a header (title, creator) and template sections.
 */
public class SearchResultChannelEntity {
    public String id;
    /** Header style of the channel. */
    public String type;
    public String title;
    public String subTitle;
    public String creatorId;
    public String creatorName;
    public String creatorAvatar;
    public String jumpUrl;
    public List<TemplateEntity> templateEntities;
}
