package com.evrirex.parentsmeeting.modules.livepublic.message.config;

public class LiveMessageConfig {
}
