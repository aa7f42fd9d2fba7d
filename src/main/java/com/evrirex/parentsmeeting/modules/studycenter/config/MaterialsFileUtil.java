package com.evrirex.parentsmeeting.modules.studycenter.config;

public class MaterialsFileUtil {
}
