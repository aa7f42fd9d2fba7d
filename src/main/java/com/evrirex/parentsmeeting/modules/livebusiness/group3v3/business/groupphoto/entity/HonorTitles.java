package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

public interface HonorTitles {
    Object getIconUrl();
}
