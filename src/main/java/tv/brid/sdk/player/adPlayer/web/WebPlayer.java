/*
 * Runs ads inside a WebView page and talks with it both ways. The constructor enables JavaScript,
 * registers this object as the page's Android object and installs clients. loadAdContent then
 * loads the bridge page, and its first finished load pushes the partner and player configs and
 * plays any tags already waiting. After that, setAd, muteWebPlayer and killAdPlayer each call a
 * page function through a javascript: URL, and the page calls back through bridgeEvent. The
 * webViewloaded flag links these steps by marking the one-time setup as done.
 */
package tv.brid.sdk.player.adPlayer.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import com.google.gson.Gson;

import java.util.ArrayList;

import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;

//region WebPlayer
@UnstableApi
public class WebPlayer extends IAdPlayer {
    //region Variables
    public static final String VPAID_BRIDGE_URL = "https://services.videoplatform.example/webbridge.html";

    private WebView webView;
    private Context context;
    private WebSettings webSettings;
    private Partner partner;
    private Player player;
    private BridPlayer bridPlayer;
    /**
     * Tags waiting for the page; onPageFinished plays them once and then drops the list.
     */
    private ArrayList<AdTagVO> adTagsList;
    private AdAnalyticDC adAnalyticDC;
    /**
     * Set after the first finished page load has received both configs; it gates that setup and is
     * what isAdInProgress returns.
     */
    private boolean webViewloaded = false;
    private boolean isMuted = false;
    /**
     * Last value spliced into the page's playAd call.
     */
    private String adString = "";
    //endregion

    //region WebPlayer()
    public WebPlayer(WebView incomingWebView, Partner partner, Player player, BridPlayer bridPlayer, AdAnalyticDC adAnalyticDC, ArrayList<AdTagVO> adTagsList) {
        this.partner = partner;
        this.player = player;
        this.adAnalyticDC = adAnalyticDC;
        this.adTagsList = adTagsList;
        this.bridPlayer = bridPlayer;
        this.webView = incomingWebView;
        this.context = this.webView.getContext();
        this.webSettings = this.webView.getSettings();
        // Scripts must run for the bridge page to work. The object added below becomes the page's
        // window.Android, so its @JavascriptInterface methods can be called from page scripts.
        this.webSettings.setJavaScriptEnabled(true);
        // Lets the page start ad video without a user tap.
        this.webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(this, "Android");

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A blank 10-by-10 bitmap replaces the WebView's default poster shown before a
                // page video starts.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Later page loads skip the setup, so the configs are pushed and pending tags
                // played only once.
                if (webViewloaded) {
                    return;
                }
                // Without a partner the flag stays false, and the next finished load tries again.
                if (getPartner(WebPlayer.this) == null) {

                    return;
                }
                // The configs go in as JSON literals. They are sent before any ad so the page
                // already has them when playAd runs.
                webView.loadUrl("javascript:setPartnerConfig(" + getPartner(WebPlayer.this).getJsonObject() + ");");
                webView.loadUrl("javascript:setPlayerConfig(" + getPlayer(WebPlayer.this).getJsonObject() + ");");
                webViewloaded = true;
                // Tags given before the page was ready are played now and then dropped, so they
                // aren't played twice.
                if (getAdTagsList(WebPlayer.this) != null && adAnalyticDC != null) {
                    playAd(getAdTagsList(WebPlayer.this), adAnalyticDC);
                    setAdTagsList(WebPlayer.this, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any http or https link, matched case-insensitively, opens in an outside app
                // through openUrl; links with other schemes stay in the WebView.
                if (url.toLowerCase().startsWith("http")) {
                    openUrl(url);
                    return true;
                }
                return false;
            }
        });
    }
    //endregion

    //region openUrl
    private void openUrl(String url) {
        // Uses the WebView's context to start whatever activity handles the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
    //endregion

    //region openExternalUrl
    public static void openExternalUrl(WebPlayer webPlayer, String url) {
        webPlayer.openUrl(url);
    }
    //endregion

    //region bridgeEvent
    @JavascriptInterface
    public void bridgeEvent(String event) {
        // Page scripts call this on a WebView background thread, so parsing is posted to the main
        // looper.
        Utils.log(getClass(), "bridgeEvent", event);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                parseBridgeEvent(event);
            }
        });
    }
    //endregion

    //region Pause
    @Override
    public void pause() {

    }
    //endregion

    //region releaseAdsLoader
    @Override
    public void releaseAdsLoader() {

    }
    //endregion

    //region setPlayerVO
    public void setPlayerVO(Player player) {
        this.player = player;
    }
    //endregion

    //region setPartnerVO
    public void setPartnerVO(Partner partner) {
        this.partner = partner;
    }
    //endregion

    //region setAdTagVOArrayList
    public void setAdTagVOArrayList(ArrayList<AdTagVO> incomingAdTagVOArrayList) {
        adTagsList = incomingAdTagVOArrayList;
    }
    //endregion

    //region getAdPlayerType
    @NonNull
    @Override
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.WebPlayer;
    }
    //endregion

    //region setAnalytics
    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }
    //endregion

    //region isAdInProgress
    @Override
    public boolean isAdInProgress() {
        // True once the bridge page has received its configs; apart from onPageFinished, only
        // setWebViewLoaded changes it.
        return webViewloaded;
    }
    //endregion

    //region setPlayerData
    @Override
    public void setPlayerData(@NonNull Player playerOBJ, @NonNull Partner partnerOBJ) {
        setPlayerVO(playerOBJ);
        setPartnerVO(partnerOBJ);
    }
    //endregion

    //region setAdRequest
    @Override
    public void setAdRequest(@NonNull String vastRequest) {
        // The request string is spliced as-is into the page call, so it must already be a valid
        // JavaScript expression, such as a quoted string.
        setAd(vastRequest);
    }
    //endregion

    //region loadAdContent
    @Override
    public void loadAdContent() {
        // Loads the bridge page; its finish event triggers the one-time setup in onPageFinished.
        loadWebUrl();
    }
    //endregion

    //region muteAdVideo
    @Override
    public void muteAdVideo(Boolean isMute) {
        muteWebPlayer(isMute);
    }
    //endregion

    //region playAd
    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> incomingAdTagVOArrayList, @NonNull AdAnalyticDC incomingAdAnalyticDC) {
        Utils.log(getClass(), "playAd");

        // The page gets the given tags as JSON, as it gets the partner and player configs.
        this.adAnalyticDC = incomingAdAnalyticDC;
        // setAd reads the ad type from the analytics stored just above, so that assignment has to
        // come first.
        setAd(new Gson().toJson(incomingAdTagVOArrayList));
    }
    //endregion

    //region releaseAdPlayer
    @Override
    public void releaseAdPlayer() {
        Utils.log(getClass(), "releaseAdPlayer");
        killAdPlayer();
    }
    //endregion

    //region getPartner
    public static Partner getPartner(WebPlayer webPlayer) {
        // These static accessors read or write a given instance's fields; onPageFinished uses
        // several of them with WebPlayer.this.
        return webPlayer.partner;
    }
    //endregion

    //region getPlayer
    public static Player getPlayer(WebPlayer webPlayer) {
        return webPlayer.player;
    }
    //endregion

    //region getWebViewloaded
    public boolean getWebViewloaded() {
        return this.webViewloaded;
    }
    //endregion

    //region isWebViewLoaded
    public static boolean isWebViewLoaded(WebPlayer webPlayer) {
        return webPlayer.webViewloaded;
    }
    //endregion

    //region setWebViewLoaded
    public static void setWebViewLoaded(WebPlayer webPlayer, boolean webViewloaded) {
        webPlayer.webViewloaded = webViewloaded;
    }
    //endregion

    //region getAdTagsList
    public static ArrayList getAdTagsList(WebPlayer webPlayer) {
        return webPlayer.adTagsList;
    }
    //endregion

    //region setAdTagsList
    public static void setAdTagsList(WebPlayer webPlayer, ArrayList adTagsList) {
        webPlayer.adTagsList = adTagsList;
    }
    //endregion

    //region loadWebUrl
    public void loadWebUrl() {
        Utils.log(getClass(), "loadWebUrl");
        // Each call reloads the page, but once webViewloaded is true the onPageFinished setup does
        // not run again.
        webView.loadUrl(VPAID_BRIDGE_URL);
    }
    //endregion

    //region killAdPlayer
    public void killAdPlayer() {
        Utils.log(getClass(), "killAdPlayer");
        // Asks the page to tear down its player; the WebView and webViewloaded stay as they are.
        webView.loadUrl("javascript:destroyPlayer();");
    }
    //endregion

    //region muteWebPlayer
    public void muteWebPlayer(boolean isMuted) {
        Utils.log(getClass(), "muteWebPlayer");
        this.isMuted = isMuted;
        // A boolean concatenates as true or false, giving for example javascript:setMuted(true);.
        webView.loadUrl("javascript:setMuted(" + isMuted + ");");
    }
    //endregion

    //region parseBridgeEvent
    public void parseBridgeEvent(String incomingEvent) {
        // Reached on the main thread through bridgeEvent, and logs the event.
        Utils.log(getClass(), "parseBridgeEvent", incomingEvent);
    }
    //endregion

    //region setAd
    public void setAd(String input) {
        Utils.log(getClass(), "setAd");
        adString = input;
        // Builds for example javascript:playAd([{...}],type); from the input and the current
        // analytics' ad type. adAnalyticDC must already be set, and the input must be a JavaScript
        // expression.
        webView.loadUrl("javascript:playAd(" + adString + "," + this.adAnalyticDC.getAdType() + ");");
    }
    //endregion
}
//endregion
