/*
 * Connects the game's platform hooks to a game-center SDK for exit, login and payment, to the Mimo
 * SDK for float, banner and interstitial ads, and to a second ad SDK that remote config switches
 * on. init runs first: it starts analytics, asks for the phone-state permission, reads the switch
 * config, may start the second SDK, then begins login and creates the three Mimo ad workers. The
 * flags isMiInterstitialLoaded, isUUInited, isuuselected and isRequestShowAd are shared between
 * showAd and the SDK callbacks. Together they decide which ad is shown and whether onAdResult is
 * reported. doLogin and doPay answer through onLoginResult and onPayResult.
 */
package com.evreren.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.wnrar.qiuhl.bual.Cfg;
import com.wnrar.qiuhl.bual.IStdListener;
import com.wnrar.qiuhl.bual.M;
import com.wnrar.qiuhl.bual.std.FB;
import com.wnrar.qiuhl.bual.std.IFloatBannerListener;
import com.wnrar.qiuhl.bual.std.ISpotListener;
import com.wnrar.qiuhl.bual.std.SP;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.evreren.Z3rdPlatform;
import com.evreren.ZData;
import com.evreren.ZGameDelegate;
import com.draremex.diudiudiu.R;

import java.util.Random;

import org.json.JSONObject;

public class Z3rdPlatformImpl extends Z3rdPlatform {

    private static final String TAG = "evreren";

    private final String UU_APPID_STAND = "YOUR_UU_STANDARD_APP_ID";
    private final String UU_TOKEN_STAND = "YOUR_UU_STANDARD_TOKEN";
    private final String UU_PLACEMENT = "YOUR_UU_PLACEMENT_ID";


    private final String UU_BANNER = "YOUR_UU_BANNER_ID";


    private final String UU_APPID_INTELLIGENCE = "YOUR_UU_INTELLIGENCE_APP_ID";
    private final String UU_TOKEN_INTELLIGENCE = "YOUR_UU_INTELLIGENCE_TOKEN";

    /**
     * Set true only by notifyInitDone and false by notifyInitFail. showUU and the UU branch of
     * showAd both check it, so no UU placement is requested before init finishes.
     */
    private boolean isUUInited = false;
    /**
     * Built in initUUSdk, so it stays null when the switch does not select UU. It is the listener
     * given to every placement call in showUU, and it is where ad results reach onAdResult.
     */
    private ISpotListener uuListener = null;
    /**
     * True only when the switch config holds a non-zero value under key "10".
     */
    private boolean isuuselected = false;

    private boolean ishmediainited = false;
    private String bannerAD = "YOUR_MIMO_BANNER_AD_ID";

    private String floatAD = "YOUR_MIMO_FLOAT_AD_ID";

    private String interstitialad = "YOUR_MIMO_INTERSTITIAL_AD_ID";

    /**
     * Set only when login returns code 0. onKeyDown uses it to choose between the SDK exit dialog
     * and an immediate exit.
     */
    private boolean isMiLogin = false;


    /**
     * Set by the interstitial's onAdLoaded and not cleared in this class. showAd and every login
     * outcome check it before calling interstitialAdShow.
     */
    private boolean isMiInterstitialLoaded = false;

    /**
     * Starts false and notifyInitDone sets it false again. While it is false, dismissing the
     * interstitial calls showUU.
     */
    private boolean isuufirst = false;

    /**
     * Set by showAd and cleared by whichever of onShowFail or onClose comes first. This way
     * uuListener reports at most one result for each request.
     */
    private boolean isRequestShowAd = false;

    public Z3rdPlatformImpl(Activity ac, ZGameDelegate dg) {
        super(ac, dg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. A logged-in session goes through the SDK exit
        // dialog, and any other session exits at once.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isMiLogin){
                MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        Log.e("errorCode===",code+"");
                        // Only code 10001 ends the app. Any other code closes the dialog and
                        // leaves the game running.
                        if (code == 10001) {
                            // 真正退出
                            // 此时调用cp方法关闭
                            try {
                                // All three recycles share one try, so if one throws, the workers
                                // after it are skipped, but finish and exit still run.
                                bannerWorker.recycle();
                                floatWorker.recycle();
                                interstitialWorker.recycle();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            activity.finish();
                            // finish alone would leave the process alive, so System.exit ends it
                            // right after.
                            System.exit(0);
                        }
                    }
                });
            }else {
                try {
                    bannerWorker.recycle();
                    floatWorker.recycle();
                    interstitialWorker.recycle();
                }catch (Exception e){
                    e.printStackTrace();
                }
                activity.finish();
                System.exit(0);
            }
            return true;
        }

        // Other keys return false so the activity handles them as usual.
        return false;
    }

    @Override
    protected void init() {
        TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_ID", "xiaomi");
        // The analytics account is keyed by the analytics device id, so each device counts as one
        // account.
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity));
        String cfg = ZData.getInstance().getSwitchCfg();

        // The permission is asked for only on API 23 and up, and the answer is not awaited, so
        // init goes on before the user responds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
        Log.i(TAG,String.valueOf(cfg));
        // A null config returns early. That skips the UU setup and also login and every Mimo ad
        // worker, which leaves the worker fields null.
        if (cfg == null) {
            return;
        }

        try {
            // For example, {"10":1} gives feature 1 and selects UU, while {"10":0} or a missing
            // key gives 0 and does not. Malformed JSON is caught, so login and the Mimo ads still
            // start.
            JSONObject switchObj = new JSONObject(cfg);
            int feature = switchObj.optInt("10", 0);
            if (feature != 0) {
                Log.d(TAG, "init uu sdk====");
                isuuselected = true;
                initUUSdk();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The workers must exist before showFloatAd and bannershow run, so the three init calls
        // come before the show calls below.
        miLogin();
        Log.i(TAG,""+MimoSdk.isSdkReady());
        floatadsinit();
        interstitialinit();
        bannerinit();
        // The float ad and banner are shown here only if the SDK is already ready. The float
        // ad's onAdLoaded callback also calls showFloatAd.
        if(MimoSdk.isSdkReady()){
            showFloatAd();
            bannershow();
        }
    }

    private void initUUSdk() {
        // uuListener passes errCode to onAdResult on a show failure and 0 on close, in both cases
        // only if a showAd request is pending.
        uuListener = new ISpotListener() {
            @Override
            public void onLoadSucc() {
                Log.d(TAG, "uu onLoadSucc");
            }

            @Override
            public void onLoadFail(int errCode) {
                Log.d(TAG, "uu onLoadFail:" + errCode);
            }

            @Override
            public void onShow() {
                Log.d(TAG, "uu onShow");
            }

            @Override
            public void onShowFail(int errCode) {
                Log.d(TAG, "uu onShowFail:" + errCode);
                // A pending request hears of the failure, and its flag is cleared, so a later
                // close cannot report a result for it.
                boolean canPlayAd = isRequestShowAd;
                isRequestShowAd = false;

                if (canPlayAd) {
                    onAdResult(errCode);
                }
            }

            @Override
            public void onClose() {
                Log.d(TAG, "uu onClose");
                boolean canPlayAd = isRequestShowAd;
                isRequestShowAd = false;

                if (canPlayAd) {
                    onAdResult(0);
                }
            }

            @Override
            public void onClick() {

            }
        };

        // A null or empty channel id is replaced with "0" before it goes into the config.
        String chl = getChannelId();
        if (chl == null || chl.length() == 0) {
            chl = "0";
        }

        Cfg cfg = new Cfg();
        cfg.mChannelID = chl;
        M.c(activity.getApplicationContext(), cfg);

        // 智汇多量
        M.ism(activity.getApplicationContext(), UU_APPID_INTELLIGENCE, UU_TOKEN_INTELLIGENCE);
        // 整合标准
        M.itd(activity.getApplicationContext(), UU_APPID_STAND, UU_TOKEN_STAND, new IStdListener() {
            @Override
            public void notifyFirstInit() {
                Log.d(TAG, "uu notifyFirstInit");
            }

            // Once init is done, a placement and the banner are shown at once without a showAd
            // request. If that placement closes while no request is pending, no result is
            // reported.
            @Override
            public void notifyInitDone() {
                Log.d(TAG, "uu notifyInitDone");
                isUUInited = true;
                isuufirst = false;
                showUU();
                showUUBanner();
            }

            @Override
            public void notifyInitFail() {
                Log.d(TAG, "uu notifyInitFail");
                isUUInited = false;
            }

            @Override
            public void notifyPreInitDone() {
                Log.d(TAG, "uu notifyPreInitDone");

            }
        });
    }

    private void showUUBanner() {
        // All events from this banner are ignored, so its failures are silent.
        FB.s(activity, UU_BANNER, 2, new IFloatBannerListener() {
            @Override
            public void onLoadSucc() {

            }

            @Override
            public void onLoadFail(int errCode) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onShowFail(int errCode) {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void showAd() {
        // Set before either path runs. Only uuListener consumes it; without a ready UU the request
        // is answered as failed at once.
        isRequestShowAd = true;
        // Both paths can run on one call: the interstitial once it has loaded, and UU when the
        // switch selected it and its init is done.
        if (isMiInterstitialLoaded) {
            interstitialAdShow();
        }


        // When UU is not selected or not yet ready, the request fails at once with -1. This
        // happens even if the interstitial was just shown above.
        if (isuuselected && isUUInited) {
            showUU();
        } else {
            isRequestShowAd = false;
            onAdResult(-1);
        }


    }

    private void showUU() {
        if (!isUUInited) {
            return;
        }

        Log.d(TAG, "show uu");

        // Whichever branch runs, the call after it is also made with the same placement and
        // listener.
        if (SP.iR(activity, UU_PLACEMENT)) {
            // 有缓存的广告
            SP.sL(activity, UU_PLACEMENT);
        } else {
            // 没有缓存广告，拉取广告
            SP.s(activity, UU_PLACEMENT, uuListener);
        }
        SP.l(activity, UU_PLACEMENT, uuListener);
    }


    private void showFloatAd() {
        try {
            // Any exception, including the one thrown when the worker was never created, is caught
            // and only printed.
            floatWorker.loadAndShow(floatAD);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Assigned in floatadsinit and left null if the factory call throws.
     */
    IAdWorker floatWorker;

    private void floatadsinit() {
        try {
            // The float ad is attached to the window's decor view, so it sits above the game's
            // content. Both onAdLoaded and onAdPresent call showFloatAd.
            floatWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e("evreren", "floatonAdPresent");
                    showFloatAd();
                }

                @Override
                public void onAdClick() {
                    Log.e("evreren", "floatonAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.e("evreren", "floatonAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e("evreren", "floatonAdonAdFailed" + s);

                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e("evreren", "floatonAdonAdLoaded");
                    showFloatAd();
                }

                @Override
                public void onStimulateSuccess() {
                    Log.e("evreren", "floatonAdonStimulateSuccess");
                }
            }, AdType.AD_FLOAT_AD);
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG,e.toString());
        }

        // This sits outside the try, so the gravity is set even when the worker could not be
        // created.
        FloatAd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    IAdWorker bannerWorker;
    private void bannershow(){
        try {
            // If bannerinit threw, bannerWorker is null, and the exception is caught here.
            bannerWorker.loadAndShow(bannerAD);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bannerinit(){
        ViewGroup.LayoutParams lp =new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner is inflated from its own layout, and its container is added over the
        // activity's content at full width and wrap-content height. The banner worker draws into
        // that container.
        View layoutView =  View.inflate(activity,R.layout.webview_layout,null );
        RelativeLayout rl = layoutView.findViewById(R.id.container);
        activity.addContentView(rl,lp);
        try {
            bannerWorker =
                    AdWorkerFactory.getAdWorker(activity, rl, new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "banneronAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            Log.e(TAG, "banneronAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.e(TAG, "banneronAddesmissed");
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Log.d(TAG, "mibanner" + s);
                            // Each failure message from the banner SDK is also shown to the player
                            // as a short toast.
                            Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded(int i) {

                            Log.e(TAG,"banneronAdLoaded");
                        }

                        @Override
                        public void onStimulateSuccess() {

                        }
                    }, AdType.AD_BANNER);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    IAdWorker interstitialWorker;


    /**
     * When the ad is not ready, this call only starts a load and shows nothing. A later call shows
     * it once it is ready.
     */
    private void interstitialAdShow() {
        try {
            if (!interstitialWorker.isReady()) {
                interstitialWorker.load(interstitialad);
            } else interstitialWorker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void interstitialinit() {

        try {
            // Like the float ad, the interstitial draws into the decor view.
            interstitialWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e("evreren", "interstitialonAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e("evreren", "interstitialonAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.e("evreren", "interstitialonAdDismissed");
                    // After an interstitial is dismissed, UU gets a chance to show. showUU does
                    // nothing until UU init is done.
                    if (!isuufirst)
                        showUU();
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "MIAD" + s);
                    Toast.makeText(activity, "插屏加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e(TAG, "ad loaded");
                    Toast.makeText(activity, "插屏加载成功", Toast.LENGTH_SHORT).show();
                    // Nothing here shows the ad. It only enables the interstitialAdShow calls in
                    // showAd and in the login callback.
                    isMiInterstitialLoaded = true;

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_INTERSTITIAL);
            // The first load starts right after the worker is created, so onAdLoaded can set the
            // loaded flag before showAd is ever called.
            interstitialWorker.load(interstitialad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void miLogin() {
        // Every outcome shows the interstitial if it has loaded. Only code 0 also marks the
        // session as logged in for the exit path. The other branches differ only in what they log.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {

                    case -12:
                        if (isMiInterstitialLoaded) {
                            interstitialAdShow();
                        }

                        Log.d("login", "cancel");

                        break;
                    case -18006:
                        if (isMiInterstitialLoaded) {
                            interstitialAdShow();
                        }
                        break;
                    case -102:
                        Log.d("login", "fail1-102");
                        if (isMiInterstitialLoaded) {
                            interstitialAdShow();
                        }

                        break;
                    case 0:
                        Log.d("login", "success");
                        miAccountInfo.getUid();
                        isMiLogin = true;
                        if (isMiInterstitialLoaded){
                            interstitialAdShow();
                        }
                        break;

                    default:
                        if (isMiInterstitialLoaded) {
                            interstitialAdShow();
                        }

                        Log.d("login", "fail2");
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // No resume action.
    }


    /**
     * The cp argument is ignored. Login always succeeds at once with code 0 and the device UUID as
     * the user id, and null is returned.
     */
    @Override
    public String doLogin(JSONObject cp) {
        // Default guest login.
        String uid = getDeviceUUID();
        onLoginResult(0, null, uid, null);
        return null;
    }


    @Override
    public String doPay(JSONObject payParams) {
        // orderId is null when the key is missing, so the check further down can generate an id.
        String orderId = payParams.optString("orderId", null);
        int amount = payParams.optInt("amount", 0);

        // A missing or non-positive amount becomes at most 0 and is rejected with this message
        // before the SDK is called.
        if (amount <= 0) {
            return "非法参数(支付金额应大于0)";
        }

        String productName = payParams.optString("productName", "");
        String productDesc = payParams.optString("productDesc", "");
        String productId = payParams.optString("attach", "");

        // A missing or empty order id is built from the device, the amount, the current time in
        // milliseconds and a random 0–999. For example, device "abc", amount 600, time T and
        // random 42 give "abc_600_T_42".
        if (orderId == null || orderId.length() == 0) {
            String deviceId = getDeviceUUID();
            orderId = deviceId + "_" + amount + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }

        // A final copy is needed so the anonymous listener below can capture the order id.
        final String payOrderId = orderId;
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(orderId);
        // The "attach" value travels with the order as user info and is also passed back unchanged
        // with the pay result.
        buyInfo.setCpUserInfo(productId);
        buyInfo.setAmount(amount);
        // Code 0 is paid; the result reaches Unity through onPayResult.
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                onPayResult(code, payOrderId, productId);
            }
        });
        // null means the payment was handed to the SDK. The only non-null return is the
        // invalid-amount message above.
        return null;
    }



}
