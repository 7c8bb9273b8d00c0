package unnamed

import com.garlevan.adsmanager.AdmobInterstitialCallback
import com.garlevan.adsmanager.AdmobNativeCallback
import com.garlevan.adsmanager.AdmobRewardedCallback
import com.garlevan.adsmanager.FanBannerListener
import com.garlevan.adsmanager.FanRewardedListener
import com.garlevan.adsmanager.IronSourceRewardedListener

// The names under which the ad facade and its provider wrappers know one and the same type.
typealias AdmobBuilder = AdManager
typealias InitializationListener = AdmobInitListener
typealias BannerListener = BannerAdCallback
typealias BannerCallback = BannerAdCallback
typealias InterstitialListener = AdmobInterstitialCallback
typealias RewardedListener = AdmobRewardedCallback
typealias AdEventCallback = AdmobNativeCallback
typealias AdmobRewardItem = RewardData
typealias AdStyles = NativeAdTemplateStyle
typealias FanNativeStyle = NativeAdTemplateStyle
typealias BannerListener2 = FanBannerListener
typealias RewardedVideoListener2 = FanRewardedListener
typealias ReadyCallback = IronSourceInitListener
typealias RewardedVideoAdListener = IronSourceRewardedListener
typealias AdUnit = IronSourceAdUnit
typealias AdSize = IronSourceBannerSize
typealias AdReward = RewardItem2
typealias RewardedAdCallback = RewardAdCallback
typealias ShowAdCallback = CallEventAdapter
typealias AdLoadCallback = BaseCallback
typealias JsonName = com.google.gson.annotations.SerializedName

typealias RecordItemListener = RecordActionListener
typealias RecordListener = RecordActionListener
typealias ItemListener = RecordActionListener

typealias AdsConfig = AdConfig
