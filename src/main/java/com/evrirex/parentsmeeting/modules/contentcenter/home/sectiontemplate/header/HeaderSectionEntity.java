/*
 * Home header section with one flag for whether a quick navigator is present; the flag reads false
 * until set.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

public class HeaderSectionEntity extends TemplateEntity {
    private boolean hasQuickNavigator;

    public boolean getHasQuickNavigator() {
        return hasQuickNavigator;
    }

    public void setHasQuickNavigator(boolean hasQuickNavigator) {
        this.hasQuickNavigator = hasQuickNavigator;
    }
}
