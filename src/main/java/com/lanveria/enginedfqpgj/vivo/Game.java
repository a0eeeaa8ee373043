/*
 * Runs the game's Android activity: onCreate locks landscape, keeps the screen on, sets up notch
 * handling, prepares a start dialog and starts the SDK helpers before init() creates the shared
 * GameHandler. Most requests from the game reach that handler as Messages. onHandleMessage first
 * treats registered ids as timers, then dispatches by code to dialogs, web views, downloads,
 * sharing and the like. Many results go back to Lua through runOnLuaThread and luaCallEvent.
 * Lifecycle methods start a five-minute socket-sleep countdown on pause, end it on resume, and
 * pair the signal listeners between the two. Static state is null or default until init and
 * onCreate run; getGameHandler returns null before init.
 */
package com.lanveria.enginedfqpgj.vivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveria.app.AppStartDialog;
import com.lanveria.app.EmbedWebView;
import com.lanveria.app.common.LanveriaProgressDialog;
import com.lanveria.app.common.LoadingSceneDialog;
import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.file.FileUnZip;
import com.lanveria.app.image.ChooseImageHandler;
import com.lanveria.app.image.UploadFeedbackImage;
import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.customerservice.IMImageUtils;
import com.lanveria.customerservice.ImageGallery;
import com.lanveria.engine.device.Device;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.patchupdate.ApkInstall;
import com.lanveria.entity.QRUtil.QRUtil;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.entity.godsdk.GodSDKShareHelper;
import com.lanveria.entity.godsdk.GodSDKWechatHelper;
import com.lanveria.entity.secrecy.SecrecyViewUtil;
import com.lanveria.entity.service.ServiceHelper;
import com.lanveria.entity.statistics.BuglyReport;
import com.lanveria.extension.Clipboard;
import com.lanveria.extension.Telephone;
import com.lanveria.extension.WebPage;
import com.lanveria.notch.NotchUtils;
import com.lanveria.util.ImageTools;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.PhoneUtil;
import com.lanveria.util.SmsUtil;
import com.lanveria.widget.LanveriaToast;
import com.lanveria.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Game extends GameActivity {
    public LoadingDialog mLoadingDialog;
    /**
     * Message codes for the start dialog; init schedules the close code once, after
     * CLOSE_START_DIALOG_TIME, as a fallback when a start dialog exists.
     */
    public static final int HANDLER_CLOSE_START_DIALOG = 0x0003;
    public static final int HANDLER_SHOW_START_DIALOG = 0x0006;
    /**
     * 120 * 1000 = 120000 ms, two minutes.
     */
    public static final int CLOSE_START_DIALOG_TIME = 120 * 1000;

    /**
     * Filled by initVersion from onBeforeInitGL. They stay "" and 0 if the package lookup fails.
     */
    public static String versionName = "";
    public static int versionCode;
    public PopupWindow mPopupWindow;
    public static final boolean DEBUG = true;

    /**
     * Replaced by each init() call. It is static, so timers, permission toasts and other callers
     * reach the newest instance.
     */
    private static Handler gameHandler = null;
    /**
     * Set only by vibrate, so stopVibrate does nothing before the first vibrate call.
     */
    private static Vibrator vib = null;

    public static final int HANDLER_OPENGL_NOT_SUPPORT = 0x4;

    /**
     * Timer ids must fall in [1000, 2000): 1000 is allowed, 2000 is not. They share the handler's
     * what values with the dispatch codes in onHandleMessage.
     */
    public static final int TIMEOUT_MSG_ID_BEGIN = 1000;
    public static final int TIMEOUT_MSG_ID_END = 2000;
    /**
     * Works as a set of pending timer ids, with each key mapped to itself. Every read and write
     * holds mSyncMsgIds, because SetTimeout and ClearTimeout may run off the handler thread.
     */
    public static HashMap<Integer, Integer> mTimeoutMsgIds = new HashMap<Integer, Integer>();
    public static Object mSyncMsgIds = new Object();

    public static Object mFeedback = new Object();

    /**
     * Static, so at most one background view exists across instances; showBackgroundDialog sets it
     * and dismissBackgroundDialog clears it.
     */
    public static LoadingSceneDialog mBackgroundDialog = null;

    /**
     * changeScreenOrientation applies a requested orientation only while isSetScreenOrientation is
     * false, then sets it true. setIsSetScreenOrientation(false) re-opens it.
     */
    public static boolean isLandscapeState = true;
    public static boolean isSetScreenOrientation = false;

    private UploadFeedbackImage uploadFeedImage = null; // 上传意见反馈图片
    /**
     * Null after a state restore, after the dialog finishes, and after onDestroy. onStart, onStop
     * and onRestart all skip it when null.
     */
    private AppStartDialog mStartDialog; // app启动等待需要关闭的dialog
    /**
     * While true, onPause skips the socket-sleep countdown; onResume clears it on every resume.
     */
    private boolean mIsPaying = false;

    /**
     * Set to true on each onResume; nothing shown here sets it back.
     */
    public static boolean mIsActivityCreated = false;

    @Override
    public void OnLuaCall() {
        super.OnLuaCall();
        // The superclass hook runs first, then LuaCallManager starts its Lua call handling.
        LuaCallManager.getInstance().startLuaCall();
    }

    /**
     * Called from onCreate after the SDK helpers start. gameHandler has to exist before the
     * delayed close message is sent, and telMgr and simListener are only prepared here; onResume
     * and onPause register and unregister them.
     */
    protected void init() {
        loadScreenBrightness();
        // Created on the calling thread, which is the UI thread when called from onCreate, so
        // onHandleMessage runs there.
        gameHandler = new GameHandler();

        if (mStartDialog != null) {
            gameHandler.sendEmptyMessageDelayed(HANDLER_CLOSE_START_DIALOG,
                    CLOSE_START_DIALOG_TIME);
        }

        BuglyReport.getInstance().init();

        simListener = new SimStrengthPhoneStateListener();
        telMgr = PhoneUtil.getTelephonyManager(mActivity);

    }

    /**
     * Reads the version before GL starts, so versionName and versionCode are set early.
     */
    protected void onBeforeInitGL(Bundle savedInstanceState) {
        initVersion(this);
    }

    public static Handler getGameHandler() {
        return gameHandler;
    }

    /**
     * Forwards every message, timers included, to onHandleMessage.
     */
    public class GameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置全面屏
        boolean cutoutSwitch = !getResources().getString(R.string.lanveria_display_cutout_mode).equals("false");
        NotchUtils.getInstance().setNotchSwitch(cutoutSwitch);
        NotchUtils.getInstance().setNotchEnable(getWindow(), true);
        super.CreateApp(savedInstanceState);
        // A fresh launch builds the start dialog, which onStart then shows. A recreated activity
        // drops it, so none of the start-dialog calls do anything.
        if (savedInstanceState == null ){
            showStartDialog();
        }else {
            mStartDialog = null;
            // Checks whether "Don't keep activities" is on in the developer options.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("由于您已开启“不保留活动”，导致部分功能无法正常使用，我们建议您在“开发者选项”中关闭“不保留活动”功能");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        }
        Log.d("Game------------", "oncreate");
        GodSDKHelper.getInstance().init();
        GodSDKHelper.getInstance().onCreate();
        ServiceHelper.getInstance().init();
        init();
        GodSDKHelper.getInstance().AlipaySimpleCheckAccount(this);
        Device.getInstance().init(this, 39321, 39321);

        Clipboard.init(mActivity);
    }

    /**
     * Uses mActivity's package name, not the passed context's. On NameNotFoundException the
     * earlier static values stay.
     */
    public void initVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Device gets the first chance; when it consumes the result, nothing else sees it, not
        // even super.onActivityResult.
        if (Device.getInstance().onActivityResult(requestCode, resultCode,
                data)) {
            return;
        }

        GodSDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 4097: // 拍照
                if (resultCode == RESULT_OK) {
                    ChooseImageHandler.getInstance(Game.this).onTakePhotoFinish(data);
                } else {
                    Toast.makeText(mActivity, "拍照失败 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4098: // 从图库选择
                if (resultCode == RESULT_OK) {
                    ChooseImageHandler.getInstance(Game.this).onPickPhotoFromGalleryFinish(data);
                } else {
                    Toast.makeText(mActivity, "选择图片失败 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4099: // 裁剪
                if (resultCode == RESULT_OK) {
                    ChooseImageHandler.getInstance(Game.this).onSaveBitmap(data);
                } else {
                    Toast.makeText(mActivity, "图片裁剪失败 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4100: // QQ分享
                // Reports true when the result is OK or when no data came back at all.
                GodSDKShareHelper.getInstance().onOpenQQResult(resultCode == RESULT_OK || data == null);
                break;
            case 4101: // 微信
                GodSDKWechatHelper.onOpenWeiXinResult(resultCode == RESULT_OK || data == null);
                break;
            case 4102: { // 扫描二维码
                boolean result = resultCode == RESULT_OK;
                // Lua gets an empty string when the scanner returned no Intent.
                String strResult = "";
                if (data != null) {
                    strResult = data.getStringExtra("result");
                }
                QRUtil.getInstance().responseScanQR(result, strResult);
                break;
            }
            case 100: {
                /**图库*/
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // From Android Q on, the picked image is copied to a new png under
                    // getImagePath(), named with a yyMMddHHmmss timestamp. Only a successful copy
                    // is sent to Lua.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        String timeStamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
                        String imagePath = getImagePath()+"/"+"image_gallery"+"_"+timeStamp+".png";
                        if (ImageTools.SavePictureFileToImagePath(this,uri,imagePath)){
                            File file = new File(imagePath);
                            ImageGallery.sendFileToLua(file,ImageGallery.savePath);
                        }
                    }else{
                        String path = IMImageUtils.getPath(this,uri,100);
                        // An empty resolved path returns at once, which also skips
                        // super.onActivityResult.
                        if (TextUtils.isEmpty(path)) return;
                        ImageGallery.sendFileToLua(new File(path),ImageGallery.savePath);
                    }
                }
                break;
            }
            case 101:{ // 拍照保存
                if (resultCode == RESULT_OK){
                    // Returns early, skipping super, when no save path was set before the camera
                    // was launched.
                    if (TextUtils.isEmpty(ImageGallery.savePath)) return;
                    ImageGallery.sendFileToLua(new File(ImageGallery.savePath),ImageGallery.savePath);
                }
                break;
            }
            default: {
                // A fresh Intent takes the place of a null one so the request and result codes can
                // still be attached. Everything is forwarded under code 1225.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("onRequestCode", requestCode);
                data.putExtra("onResultCode", resultCode);
                HandlerManager.getHandlerManager().handler(
                        1225, data,
                        "");
            }
        }

        // Reached only when no case returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.d("Game------------", "onDestroy");
        dismissBackgroundDialog();
        dismissLoadingDialog();
        if (mStartDialog != null && mStartDialog.isShowing()) {
            mStartDialog.dismissDialogImmediately();
            mStartDialog = null;
        }
        EmbedWebView.instance.delView(null);

        // Clearing the flag makes a running socket counter thread leave its loop within about a
        // second.
        mIsSocketSleeping = false;
        GodSDKHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Back and Menu are always consumed, true meaning handled, and passed to Lua with the key code
     * as the handler code. Other keys return false.
     */
    protected boolean onHandleKeyDown(final int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().handler(keyCode, "",
                                "");
                    }
                });
                return true;
        }
        return false;
    }

    protected void onHandleMessage(Message msg) {
        // The timer check runs before the switch. Removing the id makes each SetTimeout fire at
        // most once. A timer message returns here, so a timer id that equals a code in the
        // switch, such as 1202, doesn't run that case.
        synchronized (mSyncMsgIds) {
            if (mTimeoutMsgIds.containsKey(msg.what)) {
                final int id = msg.what;
                mTimeoutMsgIds.remove(id);
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        Dict.setInt("SystemTimer", "Id", id);
                        call_lua("event_system_timer");
                    }
                });
                return;
            }
        }
        // Every case except 514 returns, so only 514 reaches the forwarding call after the switch.
        switch (msg.what) {
            case 514: {
                break;
            }
            case HANDLER_CLOSE_START_DIALOG: {
                dismissStartDialogByJavaAndLua();
                return;
            }
            case 511: {
                HandlerManager.getHandlerManager().handler(msg.what, "", "");
                return;
            }
            case 813: {      // 上传头像
                Bundle budHead = msg.getData();
                ChooseImageHandler.getInstance(Game.this).startUploadHeadImage(budHead);
                return;
            }
            case 1010: {
                // Passes the Bundle's "data" value through as-is, whatever its type.
                Bundle bud = msg.getData();
                HandlerManager.getHandlerManager().handler(
                        msg.what,
                        bud.get("data"), "");
                return;
            }
            case 515: { // 显示背景视图
                final String data = (String) msg.getData().get("data");
                showBackgroundDialog(data);
                return;
            }
            case 516: {
                // Closes the background view one second later through message 517.
                sendDelayMessage();
                return;
            }
            case 517: { // 关闭背景视图
                dismissBackgroundDialog();
                return;
            }
            // Codes 710 to 719 are forwarded unchanged with their "data" string.
            case 710:
            case 711:
            case 712:
            case 713:
            case 714:
            case 715:
            case 716:
            case 717:
            case 718:
            case 719:
                HandlerManager.getHandlerManager().handler(msg.what,msg.getData().getString("data"),"");
                return;
            case 1115: {
                String sInitStr = (String) msg.getData().get("data");
                SecrecyViewUtil.getInstance().init(sInitStr);
                return;
            }
            case 1116:
                SecrecyViewUtil.getInstance().delView();
                return;
            case 1117:
                return;
            case 1118: {
                // Feedback codes carry their payload in msg.obj, not the Bundle, and deliver it on
                // the Lua thread.
                final String send_feedback = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("sendFeedback", send_feedback);
                    }
                });
                return;
            }
            case 1119: {
                final String resend_feedback = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("reSendFeedback", resend_feedback);
                    }
                });
                return;
            }
            case 1200:
            case 1201:
                return;
            case 1202: { // 调节亮度
                String strData = msg.getData().getString("data");
                // Starts from the current window brightness, so malformed JSON or a missing key
                // keeps it. For example {"brightness":0.05} leaves the old value, while 0.6
                // applies. Nothing here writes to the preferences that loadScreenBrightness reads.
                float brightness = mActivity.getWindow().getAttributes().screenBrightness;
                try {
                    JSONObject jObject = new JSONObject(strData);
                    brightness = (float) jObject.getDouble("brightness");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WindowManager.LayoutParams layout = mActivity.getWindow()
                        .getAttributes();
                // 低于0.1的亮度不生效
                if (brightness >= 0.1)
                    layout.screenBrightness = brightness;
                mActivity.getWindow().setAttributes(layout);
                return;
            }
            case 1203: {
                String webViewUrl = msg.getData().getString("data");
                EmbedWebView.instance.newWebView(webViewUrl);
                return;
            }
            case 1204: {
                String url = msg.getData().getString("data");
                EmbedWebView.instance.setWebViewUrl(url);
                return;
            }
            case 1205:
                EmbedWebView.instance.goBackWebView();
                return;
            case 1206: {
                String closeType = msg.getData().getString("data");
                EmbedWebView.instance.delView(closeType);
                return;
            }
            case 1209: {
                final Bundle shareBundle = msg.getData();
                Game.mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a JSON object from a TreeMap, so its keys come out sorted. Any
                        // exception is swallowed and no callback is sent.
                        int isSuccess = shareBundle.getInt("isSuccess");
                        String shareChannel = shareBundle.getString("shareChannel");
                        try {
                            TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                            treeMap.put("isSuccess", isSuccess);
                            treeMap.put("shareChannel", shareChannel);
                            JSONObject json = new JSONObject(treeMap);
                            HandlerManager.getHandlerManager().luaCallEvent(
                                    "getWeiChatCallback", json.toString());
                        } catch (Exception e) {
                        }
                    }
                });
                return;
            }
            case 1210: {
                final Bundle shareBundle = msg.getData();
                Game.mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        final int resultCode = shareBundle.getInt("resultCode");
                        final String openShareChannel = shareBundle.getString("openShareChannel");
                        try {
                            TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                            // The result code is reported under the key "isSuccess", the same key
                            // that 1209 uses.
                            treeMap.put("isSuccess", resultCode);
                            treeMap.put("shareChannel", openShareChannel);
                            JSONObject json = new JSONObject(treeMap);
                            HandlerManager.getHandlerManager().luaCallEvent(
                                    "openShareAppCallBack", json.toString());
                        } catch (Exception e) {
                        }

                    }
                });
                return;
            }
            case 1211:
            case 1213:
                return;
            case 1212: { // 打开用户协议
                Uri uri = Uri.parse("http://www.gamemaker.example/mobile/termsofservice1.html");
                // Opens a fixed terms page through ACTION_VIEW; startActivity throws
                // ActivityNotFoundException when no app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return;
            }
            case 1215: {
                final String send_feedback_closeTicket = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("closeTicket", send_feedback_closeTicket);
                    }
                });
                return;
            }
            case 1216:
            case 1217:
            case 1223:
                return;
            case 1218: { // 反馈历史
                final Bundle bud = msg.getData();
                // Unlike most codes, this one passes a Lua event name from the Bundle as the third
                // argument.
                HandlerManager.getHandlerManager().handler(msg.what, bud.get("data"), (String) bud.get("callLuaEvent"));
                return;
            }
            case 1219: { // 下载文件
                final Bundle bud = msg.getData();
                String httpUrl = bud.getString("httpUrl");
                String savePath = bud.getString("savePath");
                // Bundle.getInt gives 0 when "timeout" is absent; FileDownload decides what 0
                // means.
                int timeout = bud.getInt("timeout");
                new FileDownload().onDoDownload(httpUrl, savePath, timeout,
                        (String) bud.get("callLuaEvent"));
                return;
            }
            case 1220: { // 下载并解压
                final Bundle bud = msg.getData();
                String httpUrl = bud.getString("httpUrl");
                String savePath = bud.getString("savePath");
                int timeout = bud.getInt("timeout");
                // No Lua event name is passed for the unzip download.
                new FileUnZip().doDownLoad(httpUrl, savePath, timeout);
                return;
            }
            case 1221: { // 显示进度框
                String tips = msg.getData().getString("tips");
                // An open dialog is closed first, so 1222 closes the only one on screen.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = LanveriaProgressDialog.show(mActivity, tips);
                return;
            }
            case 1222: { // 关闭进度框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Clearing the field makes the next 1221 create a new dialog instead of
                    // checking a stale one.
                    progressDialog = null;
                }
                return;
            }
            case 1226: {
                Telephone.autoDial(this, (String) msg.getData().get("data"));
                return;
            }
            case 1228: {
                WebPage.load(Game.this, (String) msg.getData().get("data"));
                return;
            }
            case 1240: { // 安装apk
                final Bundle apkBundle = msg.getData();
                String apkPath = apkBundle.getString("newApkPath");
                new ApkInstall().startInstall(apkPath);
                return;
            }
            case 1241: {
                // The data is a JSON string handled by showLoadingDialog.
                showLoadingDialog((String) msg.getData().get("data"));
                return;
            }
            case 1242: {
                dismissLoadingDialog();
                return;
            }
            case 1243: {
                showToast((String) msg.getData().get("data"));
                return;
            }
            case 1244:
                return;
            case 1246: {
                final Bundle bud = msg.getData();
                ChooseImageHandler.getInstance(Game.this).startUploadFeedbackImage(bud);
                return;
            }
            case 1247: {
                final Bundle bud = msg.getData();
                // The uploader is kept in a field, and a later 1247 replaces it.
                uploadFeedImage = new UploadFeedbackImage(Game.this, bud);
                uploadFeedImage.doUploadPhotoAction();
                return;
            }
            case 1261:
                EmbedWebView.instance.hideView();
                return;
            case 1262:
                EmbedWebView.instance.showView();
                return;
            case 1263: {
                final String result = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("videoResultCallback", result);
                    }
                });
                return;
            }
            case 1264: {
                final String imResult = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("kImSdkResultCallBack", imResult);
                    }
                });
                return;
            }
            case 1265:
                SmsUtil.OpenSms(this, (String) msg.getData().get("text"));
                return;
            case 1269:    // 扫描二维码
                QRUtil.getInstance().scanQR();
                return;
            case 1270: {
                final String qrCreateResult = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("onCreateQRCallBack", qrCreateResult);
                    }
                });
                return;
            }
            case 1271: {
                final String qrScanResult = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("onScanQRCallBack", qrScanResult);
                    }
                });
                return;
            }
            case 1272:
                Telephone.autoSelectDial(this, (String) msg.getData().get("data"));
                return;
            case 1273:
                SmsUtil.openSmsEdit(this, (String) msg.getData().get("data"));
                return;
            case 1274: {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                return;
            }
            case 1275:
                // Applies only once until the flag is reset; see changeScreenOrientation.
                changeScreenOrientation((String) msg.getData().get("data"));
                return;
            case 1278: {
                final Bundle budImage = msg.getData();
                // getString gives null and getInt gives 0 for missing keys, and these pass into
                // the JSON as they are.
                final String imagePath = budImage.getString("path");
                final String photoName = budImage.getString("photoName");
                final int saveImageIsSuccess = budImage.getInt("isSuccess");
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
                            treeMap.put("imagePath", imagePath);
                            treeMap.put("photoName", photoName);
                            treeMap.put("isSuccess", saveImageIsSuccess);
                            JSONObject json = new JSONObject(treeMap);
                            HandlerManager.getHandlerManager().luaCallEvent("saveImageToPhotoAlbumCallBack", json.toString());
                        } catch (Exception e) {
                        }
                    }
                });
                return;
            }
            case 1279: {
                final String enterServiceResult = (String) msg.obj;
                mActivity.runOnLuaThread(new Runnable() {
                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("onCustomerServiceCallBack", enterServiceResult);
                    }
                });
                return;
            }
            case 1306: { // 显示提示
                // Permission-denied toasts from onRequestPermissionsResult arrive here with their
                // text in msg.obj.
                LanveriaToast.getInstance().show(mActivity, (String) msg.obj, Toast.LENGTH_LONG);
                return;
            }
            // 2000 is outside the timer range, whose end is exclusive, so this code always reaches
            // the switch.
            case 2000:
                SecrecyViewUtil.getInstance().hideWebView();
                return;
            // Unknown codes are dropped without forwarding.
            default:
                return;

        }
        // Runs only for code 514, the only case that breaks.
        HandlerManager.getHandlerManager().handler(msg.what, "", "");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void changeScreenOrientation(String data) {
        if (TextUtils.isEmpty(data)) return;
        try {
            if (!isSetScreenOrientation) {
                isLandscapeState = (new JSONObject(data)).getBoolean("isLandscapeState");
                isSetScreenOrientation = true;
                if (isLandscapeState) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsSetScreenOrientation() {
        return isSetScreenOrientation;
    }

    /**
     * Passing false lets the next orientation request take effect again.
     */
    public static void setIsSetScreenOrientation(boolean isSetOrientation) {
        isSetScreenOrientation = isSetOrientation;
    }

    public static boolean getIsLandscapeState() {
        return isLandscapeState;
    }

    /**
     * A JSON string that checkCallAppParam rebuilds on every onResume.
     */
    private static String mCallAppParam = "";

    public static String getCallAppParam() {
        return mCallAppParam;
    }

    public static void setCallAppParam(String callAppParam) {
        Game.mCallAppParam = callAppParam;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        GodSDKHelper.getInstance().onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            HandlerManager.getHandlerManager().handle("onNewIntent", intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.d("Game------------", "onPause");
        if (mIsPaying) {
            Log.d("alex.chen", "---------------------pay Call onPause------------");
        } else {
            Log.d("alex.chen", "---------------------开始sockect休眠计时------------");
            startSocketSleep();
        }

        Log.d("android---onPause", "---------------------onPause------------" + System.currentTimeMillis());

        Device.getInstance().onPause();

        super.onPause();
        GodSDKHelper.getInstance().onPause();
        if (telMgr != null) {
            telMgr.listen(simListener, PhoneStateListener.LISTEN_NONE);
        }

        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    @Override
    protected void onRestart() {
        Log.d("Game------------", "onRestart");
        super.onRestart();
        if (mStartDialog != null) {
            mStartDialog.restartByParent();
        }
        GodSDKHelper.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("Game------------", "onResume");
        checkCallAppParam();
        mIsPaying = false;
        socketWakeUp();

        Device.getInstance().onResume();

        mIsActivityCreated = true;
        super.onResume();
        GodSDKHelper.getInstance().onResume();

        if (telMgr != null) {
            telMgr.listen(simListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // onPause sets the receiver to null, so each resume registers exactly one.
        if (null == wifiReceiver) {
            wifiReceiver = new WifiStrengthBroadcastReceiver();
            this.registerReceiver(wifiReceiver, new IntentFilter(
                    WifiManager.RSSI_CHANGED_ACTION));
        }
        // Without writable external storage, the prompt's button ends the process; the dialog has
        // no other exit action.
        if (!SDTools.isExternalStorageWriteable()) {
            Log.v("Game onResume()", "no sd !");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.lanveria_sd_prompt_title)
                    .setMessage(R.string.lanveria_sd_prompt_content)
                    .setPositiveButton(R.string.lanveria_sd_prompt_confirmText,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Process.killProcess(Process.myPid());
                                }
                            }).show();
        }
    }

    @Override
    protected void onStart() {
        Log.d("android---onStart", "------------" + System.currentTimeMillis());
        super.onStart();
        GodSDKHelper.getInstance().onStart();
        // Shows the dialog that showStartDialog built in onCreate, and shows it again on each
        // later start while it exists.
        if (mStartDialog != null) {
            mStartDialog.show();
        }
    }

    @Override
    protected void onStop() {
        Log.d("Game------------", "onStop");
        // Called before super.onStop so the dialog stops with its parent activity.
        if (mStartDialog != null) {
            mStartDialog.stopByParent();
        }
        super.onStop();
        GodSDKHelper.getInstance().onStop();
    }

    SimStrengthPhoneStateListener simListener;
    WifiStrengthBroadcastReceiver wifiReceiver = null;
    TelephonyManager telMgr;

    protected void showdialog() {
        // A blocking prompt whose only button calls Game.terminateProcess.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("你的手机没有sd卡,游戏不支持")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Game.terminateProcess();
                    }
                }).create().show();
    }

    private void loadScreenBrightness() {
        // Reads "brightness" from the "set" preferences, defaulting to 0.8 when the key is absent.
        SharedPreferences prefs = this.getSharedPreferences("set",
                Context.MODE_PRIVATE);
        float brightness = prefs.getFloat("brightness", 0.8f);
        WindowManager.LayoutParams layout = mActivity.getWindow()
                .getAttributes();
        // The stored value is applied, raised to 0.1 when below it; for example, 0.5 stays 0.5 and
        // 0.05 becomes 0.1.
        layout.screenBrightness = Math.max(brightness, 0.1f);
        mActivity.getWindow().setAttributes(layout);
    }

    /**
     * Gets the Vibrator on every call and keeps it for stopVibrate. startTag is the repeat index
     * that Vibrator.vibrate expects, where -1 plays the pattern once.
     */
    public static void vibrate(long[] pattern, int startTag) {
        vib = (Vibrator) mActivity
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(pattern, startTag);
    }

    public static void stopVibrate() {
        if (vib != null) {
            vib.cancel();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // An empty result, as when the request is cancelled, returns before the switch and skips
        // the log. Only the first grant result is checked.
        if (grantResults.length <= 0) return;
        switch (requestCode) {
            case 1300: // 相机权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ChooseImageHandler.getInstance(Game.this).doTakePhoto();
                } else {
                    // Denials are shown through message 1306 on the game handler instead of
                    // calling Toast directly.
                    Message message = new Message();
                    message.what = 1306;
                    message.obj = "拍照权限被禁用，请在权限管理修改";
                    getGameHandler().sendMessage(message);
                }
                break;
            case 1301: // 存储权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Message message = new Message();
                    message.what = 1306;
                    message.obj = "存储权限被禁用，请在权限管理修改";
                    getGameHandler().sendMessage(message);
                    // A denied storage permission ends the process once the toast has shown.
                    getGameHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Process.killProcess(Process.myPid());
                        }
                    }, 3500);
                }
                break;
            case 1302: // 电话权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Message message = new Message();
                    message.what = 1306;
                    message.obj = "电话权限被禁用，请在权限管理修改";
                    getGameHandler().sendMessage(message);
                }
                break;
            default:
                break;
        }
        Log.d("onRequestPermissionsResult", requestCode + "");
    }

    /**
     * Builds the dialog only once and doesn't show it; onStart does that. The listener dismisses
     * it when finished and clears the field so lifecycle calls stop touching it.
     */
    public void showStartDialog() {
        if (mStartDialog == null) {
            mStartDialog = new AppStartDialog(this);
            mStartDialog.setLoadingListener(new AppStartDialog.AppLoadingListener() {

                @Override
                public void onFinished() {
                    if (mStartDialog != null && mStartDialog.isShowing()) {
                        mStartDialog.dismiss();
                        mStartDialog = null;
                    }
                }
            });
        }

    }

    /**
     * Doesn't remove an earlier 517, so each 516 adds another close request.
     */
    private void sendDelayMessage() {
        getGameHandler().sendEmptyMessageDelayed(
                517, 1000);
    }

    public void splashScreenFinish() {
        // Tells Lua the splash is done on the Lua thread; failures are ignored.
        mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HandlerManager.getHandlerManager().luaCallEvent("splashScreenFinish", "true");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The field is cleared even when the dialog is not showing, so the next show builds a new one.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * Example: {"msg":"Loading"} shows a new dialog with the default 10000 ms display time. An
     * empty or missing msg does nothing, and malformed JSON is only logged.
     */
    private void showLoadingDialog(String loadingJData) {
        try {
            JSONObject jsonObject = new JSONObject(loadingJData);
            String text = jsonObject.optString("msg", "");
            long displayTime = jsonObject.optLong("displayTime", 10000L);
            if (!TextUtils.isEmpty(text)) {
                // Any open dialog is closed and the field cleared, so the null check below always
                // builds a new dialog.
                dismissLoadingDialog();
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this, displayTime);
                }
                mLoadingDialog.showDialog(text, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String toastJData) {
        try {
            JSONObject jsonObject = new JSONObject(toastJData);
            String text = jsonObject.optString("msg", "");
            // Only "long":1 gives a long toast. Other values, or a missing key, give a short one;
            // malformed JSON shows nothing.
            int isLong = jsonObject.optInt("long", 0);
            LanveriaToast.getInstance().show(mActivity, text,
                    isLong == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by codes 1221 and 1222.
     */
    public LanveriaProgressDialog progressDialog = null;

    /**
     * Empty override, so showDialog calls on this activity show nothing.
     */
    @Override
    protected void showDialog(String title, String content) {
    }

    /**
     * Reached through HANDLER_CLOSE_START_DIALOG, including init's two-minute fallback. The field
     * is cleared only when dismissOnLuaLoaded returns true. Without a showing dialog, Lua is told
     * at once that the splash has finished.
     */
    public void dismissStartDialogByJavaAndLua() {
        if (mStartDialog != null && mStartDialog.isShowing()) {
            if (mStartDialog.dismissOnLuaLoaded())
                mStartDialog = null;
        } else {
            splashScreenFinish();
        }
    }

    /**
     * Example: SetTimeout(1500, 3000) fires after 3 s, and Lua reads SystemTimer Id 1500. Ids 999
     * or 2000 are ignored. Setting a pending id again sends a second message, but the first
     * delivery removes the id, so the timer fires once, at the earlier delay.
     */
    public static void SetTimeout(final int id, long delay) {
        if (id >= TIMEOUT_MSG_ID_BEGIN && id < TIMEOUT_MSG_ID_END) {
            synchronized (mSyncMsgIds) {
                mTimeoutMsgIds.put(id, id);
            }
            getGameHandler().sendEmptyMessageDelayed(id, delay);
        }
    }

    /**
     * Unregistered ids are left alone. For a registered id, removeMessages also drops any other
     * queued message with the same what value.
     */
    public static void ClearTimeout(final int id) {
        synchronized (mSyncMsgIds) {
            if (mTimeoutMsgIds.containsKey(id)) {
                mTimeoutMsgIds.remove(id);
                getGameHandler().removeMessages(id);
            }
        }

    }

    private void dismissBackgroundDialog() {
        if (mBackgroundDialog != null) {
            if (mBackgroundDialog.isShowing()) {
                mBackgroundDialog.dismiss();
            }
            mBackgroundDialog = null;
        }
    }

    /**
     * Only one background view exists at a time, and later requests are ignored while it does. It
     * closes itself after 10 s through message 517. A 517 still pending from an earlier view is
     * removed first, so it can't close this one early.
     */
    private void showBackgroundDialog(String strBackground) {
        if (mBackgroundDialog == null && mActivity != null
                && !mActivity.isFinishing()) {
            try {
                mBackgroundDialog = new LoadingSceneDialog(this, strBackground);
                mBackgroundDialog.show();
                getGameHandler().removeMessages(517);
                getGameHandler().sendEmptyMessageDelayed(
                        517, 10000);
            } catch (Exception e) {
                dismissBackgroundDialog();
            }
        }
    }

    /**
     * Wraps call_lua so it runs on the Lua thread, for use by the socket sleep methods.
     */
    private void callLua(final String funStr) {
        runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                call_lua(funStr);
                Log.d("alex.chen", "---------------------调用lua方法：" + funStr);
            }
        });
    }

    /**
     * Set by startSocketSleep and cleared by socketWakeUp and onDestroy. The counter thread polls
     * it to know when to stop.
     */
    private boolean mIsSocketSleeping = false;
    /**
     * What value for the one message the socket counter handler acts on.
     */
    private final int DEAD = 1;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private final int LIMIT_TIME = 5 * 60 * 1000;

    /**
     * Guarded by the flag, so repeated pauses without a resume start only one counter.
     */
    private void startSocketSleep() {
        if (!mIsSocketSleeping) {
            Log.d("android---startSocketSleep", "------------" + System.currentTimeMillis());
            mIsSocketSleeping = true;
            startSocketCount();
        }
    }

    /**
     * Runs on mSocketCounterHandler's thread and leaves the sleep flag set, so the next resume
     * still sends the wake-up to Lua.
     */
    private void socketSleepDead() {
        Log.d("android---socketSleepDead", "------------" + System.currentTimeMillis());
        callLua("java2lua_socketDead");
    }

    /**
     * Clearing the flag both prevents a second wake-up notice and ends the counter loop.
     */
    private void socketWakeUp() {
        if (mIsSocketSleeping) {
            mIsSocketSleeping = false;
            callLua("java2lua_socketWakeUp");
        }
    }

    private Handler mSocketCounterHandler;
    private volatile Thread mSocketCounter;

    private void startSocketCount() {
        // Created lazily on the thread that first pauses, normally the UI thread, so DEAD is
        // handled there.
        if (mSocketCounterHandler == null) {
            mSocketCounterHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DEAD) {
                        socketSleepDead();
                    }
                }
            };
        }
        mSocketCounter = new Thread() {
            private int count = 0;

            @Override
            public void run() {
                // A thread that a later pause has replaced stops, so only one counts.
                while (mIsSocketSleeping && mSocketCounter == this) {
                    try {
                        sleep(1000);
                        // count is read before it is incremented: after the k-th one-second sleep
                        // the value tested is (k-1)*1000. It reaches 300000 at k = 301, so DEAD is
                        // sent after about 301 s, once.
                        if ((count++ * 1000) >= LIMIT_TIME) {
                            Log.d("android---startSocketCount", "------------" + System.currentTimeMillis());
                            mSocketCounterHandler.sendEmptyMessage(DEAD);
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt counts as a wake-up, and socketWakeUp runs on this counter
                        // thread.
                        socketWakeUp();
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mSocketCounter.start();
    }

    /**
     * Only an ACTION_VIEW intent with data adds the "boyaadfqpcode" key. Uri.getQueryParameter
     * gives null when the parameter is absent and throws for opaque URIs, which is caught. Other
     * intents give an empty map, and the JSON from JsonUtil is stored on every call.
     */
    public void checkCallAppParam() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        Intent intent = mActivity.getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.v("tom", "getCallAppParam uri " + uri.toString());
                try {
                    String con = uri.getQueryParameter("boyaadfqpcode");
                    map.put("boyaadfqpcode", con);
                    Log.v("tom", "getCallAppParam boyaadfqpcode " + con);
                } catch (Exception e) {
                    Log.v("tom", "getCallAppParam error " + e.toString());
                }
            }
        }
        String params = new JsonUtil(map).toString();
        setCallAppParam(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus only reaches super. Regaining it hides the bars again and notifies Lua.
        if(hasFocus){
            // 重新隐藏系统栏
            NotchUtils.getInstance().hideSystemUi(getWindow());
            mActivity.runOnLuaThread(new Runnable() {
                @Override
                public void run() {
                    HandlerManager.getHandlerManager().luaCallEvent("onWindowFocusChanged", "onWindowFocusChanged");
                }
            });
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
