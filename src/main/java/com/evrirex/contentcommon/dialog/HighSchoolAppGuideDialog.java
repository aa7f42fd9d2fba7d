package com.evrirex.contentcommon.dialog;

public class HighSchoolAppGuideDialog {
}
