package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

// @gen
public class BgAlphaAnimEntity {
}
