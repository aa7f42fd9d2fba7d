package com.evrirex.parentsmeeting.modules.studycenter.activity;

public class DatumActivity {
}
