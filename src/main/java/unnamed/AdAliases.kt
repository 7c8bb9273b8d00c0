package unnamed

import com.garlevan.adsmanager.AdmobInterstitialCallback
import com.garlevan.adsmanager.AdmobNativeCallback
import com.garlevan.adsmanager.AdmobRewardedCallback
import com.garlevan.adsmanager.IronSourceRewardedListener

// The names under which the ad facade and its provider wrappers know one and the same type.
typealias AdmobBuilder = AdManager
typealias InitializationListener = AdmobInitListener
typealias BannerListener = BannerAdCallback
typealias InterstitialListener = AdmobInterstitialCallback
typealias RewardedListener = AdmobRewardedCallback
typealias AdEventCallback = AdmobNativeCallback
typealias AdStyles = NativeAdTemplateStyle
typealias ReadyCallback = IronSourceInitListener
typealias RewardedVideoAdListener = IronSourceRewardedListener
typealias AdUnit = IronSourceAdUnit
typealias AdSize = IronSourceBannerSize
typealias AdReward = RewardItem2
typealias RewardedAdCallback = RewardAdCallback
typealias ShowAdCallback = CallEventAdapter
typealias AdLoadCallback = BaseCallback
