package com.evrirex.parentsmeeting.modules.livepublic.config;

public class LiveHttpConfig {
}
