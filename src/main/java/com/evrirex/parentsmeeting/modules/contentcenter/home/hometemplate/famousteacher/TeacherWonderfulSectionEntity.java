/*
 * Section data made of a header and a list of WonderfulItem cards, filled by Gson from matching
 * JSON field names.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class TeacherWonderfulSectionEntity extends TemplateEntity {

    public HeaderMsg headerMsg;

    public List<WonderfulItem> itemList;

}
