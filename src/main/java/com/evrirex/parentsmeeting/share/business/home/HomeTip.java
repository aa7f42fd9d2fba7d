package com.evrirex.parentsmeeting.share.business.home;

public class HomeTip {
}
