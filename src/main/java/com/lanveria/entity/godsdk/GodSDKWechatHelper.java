package com.lanveria.entity.godsdk;

public class GodSDKWechatHelper {
    public static void onOpenWeiXinResult(boolean isSuccess) {
        GodSDKShareHelper.sendOpenResult(isSuccess, "wechat");
    }
}
