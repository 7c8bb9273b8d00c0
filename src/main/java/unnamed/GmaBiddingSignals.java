package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

/**
 * A fresh AdRequest is built on every call from the shared builder.
 */
public class GmaBiddingSignals extends BaseSignalGenerator {
    public AdRequestBuilder requestBuilder;


    public GmaBiddingSignals(AdRequestBuilder builder) {
        requestBuilder = builder;
    }
    @Override
    public void generateSignal(Context context, String name, boolean isInterstitial, SignalConfig config,
                               SignalCallback callback) {
        AdRequest adRequest = requestBuilder.build();
        // Anything not interstitial is requested as REWARDED.
        AdFormat adFormat = isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED;
        // The result arrives asynchronously. The callback carries the signal name together with
        // config and callback.
        QueryInfo.generate(context, adFormat, adRequest,
                new SignalQueryInfoCallback(name, new SignalRequest<>(config, callback)));
    }

    @Override
    public void generateBiddingSignal(Context context, boolean isInterstitial,
                                      SignalConfig config, SignalCallback callback) {
        // The name labels the result, so it must stay paired with the format chosen from
        // isInterstitial.
        String name =
                isInterstitial
                        ? "gmaScarBiddingInterstitialSignal"
                        : "gmaScarBiddingRewardedSignal";

        generateSignal(context, name, isInterstitial, config, callback);
    }
}
