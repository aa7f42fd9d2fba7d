package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.lottiev2;

public class GoldEnergyStarLevelLottieEffectInfo {
}
