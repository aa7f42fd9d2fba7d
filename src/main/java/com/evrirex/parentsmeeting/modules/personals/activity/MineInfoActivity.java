package com.evrirex.parentsmeeting.modules.personals.activity;

// @gen
public class MineInfoActivity {
}
