package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

// @gen
public class ClassIdolCardView {
}
