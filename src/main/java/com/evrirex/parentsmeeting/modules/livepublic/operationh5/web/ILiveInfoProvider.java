package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

public interface ILiveInfoProvider {
}
