package com.evrirex.parentsmeeting.modules.studycenter;

public class OtherModuleEnter {
}
