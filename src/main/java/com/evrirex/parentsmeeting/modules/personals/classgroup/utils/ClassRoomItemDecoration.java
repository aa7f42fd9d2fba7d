package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

// @gen
public class ClassRoomItemDecoration {
}
