package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie;

public class GoldRewardPrimaryLottieEffectInfo {
}
