package com.evrirex.parentsmeeting.share.business.home;

public interface HomeTab {
}
