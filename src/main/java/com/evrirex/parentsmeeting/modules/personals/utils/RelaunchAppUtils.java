package com.evrirex.parentsmeeting.modules.personals.utils;

// @gen
public class RelaunchAppUtils {
}
