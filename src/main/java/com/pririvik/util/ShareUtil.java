/*
 * Builds WeChat share requests and sends them through the IWXAPI object held by LatteWeChat: web
 * pages, mini-program cards and images, for a chat session or the timeline. The shareWechat
 * methods and the four-argument shareMini all funnel into shareMiniAndWechat. That method resolves
 * the link against the h5_domain value stored in MMKV. It takes the mini-program path only for the
 * mp type in a session, and the web path otherwise. Both paths truncate text, download a thumbnail
 * on the calling thread, fall back to the bundled logo when that fails, and tag each request with
 * a timestamped transaction.
 */
package com.pririvik.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mmkv.MMKV;
import com.pririvik.R;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.AppConfig;
import com.pririvik.pay.wechat.LatteWeChat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShareUtil {
    private static final String TAG = "ShareUtil";
    /**
     * Activity class names inside the WeChat package; one of them is passed as wechatName to
     * shareTextAndPicToWechat to open that screen.
     */
    public static final String NAME_ACTIVITY_WECHAT = "com.tencent.mm.ui.LauncherUI";
    public static final String NAME_ACTIVITY_WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String NAME_ACTIVITY_WECHAT_CIRCLE_PUBLISH = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String NAME_ACTIVITY_WECHAT_MY_CIRCLE = "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI";

    //微信相关的分享方式
    public static final String WECHAT = "wechat";
    /**
     * Share-type values compared in shareMiniAndWechat: MP selects the mini-program card, but only
     * for a chat session, while WECHAT or any other value selects a web page.
     */
    public static final String MP = "mp";
    public static final int SHARE_TYPE_WEIWEI = 1;
    // 主页分享
    public static final int SHARE_TYPE_MAIN = 2;

    public static final int LINK_NONE = 0;
    public static final int LINK_SAFE = 1;
    public static final int LINK_RISK = 2;
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_TIME_LINE = 1;

    /**
     * Opens the named WeChat activity directly and passes no content with it; without WeChat
     * installed it only shows a toast asking to install it. NEW_TASK is needed because context may
     * be the application rather than an activity.
     */
    public static void shareTextAndPicToWechat(Context context, String wechatName) {
        if (isWeixinAvilible(context)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cop = new ComponentName("com.tencent.mm", wechatName);
            intent.setComponent(cop);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } else {
            Toaster.show("请先安装微信APP");
        }
    }

    //检测是否安装微信客户端
    private static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for the WeChat package name; a null list or no match
        // yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends a time parameter with the current millis, so "p?id=3" becomes "p?id=3&time=<millis>"
     * and "p" becomes "p?time=<millis>"; an empty or null url is left as is. smallImgUrl is not
     * read here, because callers set the thumbnail themselves.
     */
    private static WXMediaMessage webShare(String url, String title, String content, String smallImgUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&time=" + System.currentTimeMillis();
            } else {
                url = url + "?time=" + System.currentTimeMillis();
            }
        }
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        return msg;
    }

    /**
     * Defaults the scene to a chat session.
     */
    public static void shareWeb(String url, String title, String content, String smallImgUrl) {
        shareWeb(url, title, content, smallImgUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Truncates content to 400 and title to 200 characters, then downloads the thumbnail and
     * scales it to 150x150 PNG bytes. Any IOException, including a download that is not an image,
     * falls back to the app logo compressed as JPEG. If no application context exists at that
     * point, the message is sent without a thumbnail.
     */
    public static void shareWeb(String url, String title, String content, String smallImgUrl, int wxScene) {
        if (!TextUtils.isEmpty(content) && content.length() > 400) {
            content = content.substring(0, 400);
        }
        if (!TextUtils.isEmpty(title) && title.length() > 200) {
            title = title.substring(0, 200);
        }
        WXMediaMessage msg = webShare(url, title, content, smallImgUrl);
        // A null or empty URL becomes "", which makes new URL throw MalformedURLException, an
        // IOException. The catch below then uses the bundled logo instead, as for content that
        // is no image.
        if (TextUtils.isEmpty(smallImgUrl)) {
            smallImgUrl = "";
        }
        try (InputStream in = new URL(smallImgUrl).openStream()) {
            Bitmap thumb = BitmapFactory.decodeStream(in);
            if (thumb == null) {
                throw new IOException("Not an image: " + smallImgUrl);
            }
            // The full-size decode is recycled at once, and bmpToByteArray recycles the scaled
            // copy after encoding it.
            Bitmap newBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            msg.thumbData = bmpToByteArray(newBitmap, true);
        } catch (IOException e) {
            e.printStackTrace();
            Context context = ActivityManager.getInstance().getApplication();
            if (context != null) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.icon_login_logo);
                byte[] thumbData = compressImage(thumb);
                msg.thumbData = thumbData;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = wxScene;
        // The API object from LatteWeChat is used directly here, so it must exist before this
        // call.
        LatteWeChat.getInstance().getWXAPI().sendReq(req);
    }

    /**
     * Takes the username stored under WX_USERNAME when none is given, and truncates the title to
     * 400 and the content to 200 characters. The thumbnail from imgUrl is JPEG-compressed by
     * compressImage, or the logo is used on failure. The scene is always a chat session.
     */
    public static void shareMini(String mContent, String mTitle, String imgUrl,
                                 String miniWebpageUrl,String wxUsername, String miniPath) {
        if (TextUtils.isEmpty(wxUsername)) {
            wxUsername = MMKV.defaultMMKV().decodeString("WX_USERNAME");
        }
        if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 400) {
            mTitle = mTitle.substring(0, 400);
        }
        if (!TextUtils.isEmpty(mContent) && mContent.length() > 200) {
            mContent = mContent.substring(0, 200);
        }
        WXMediaMessage msg = createMiniObject(mContent, mTitle,
                imgUrl, miniWebpageUrl, wxUsername, miniPath);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        try (InputStream in = new URL(imgUrl).openStream()) {
            Bitmap thumb = BitmapFactory.decodeStream(in);
            if (thumb == null) {
                throw new IOException("Not an image: " + imgUrl);
            }
            byte[] thumbData = compressImage(thumb);
            msg.thumbData = thumbData;
        } catch (IOException e) {
            e.printStackTrace();
            Context context = ActivityManager.getInstance().getApplication();
            if (context != null) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.icon_login_logo);
                byte[] thumbData = compressImage(thumb);
                msg.thumbData = thumbData;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        LatteWeChat.getInstance().getWXAPI().sendReq(req);
    }

    /**
     * Encodes as JPEG at quality 100, then lowers the quality in steps of 10 until the output is
     * small enough. The last attempt is returned even if it is still above the limit.
     */
    public static byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//把压缩后的数据存放到baos中
        // Integer KB division means the loop keeps going while the output is at least 101 KB
        // (103424 bytes). For example, a 250 KB encode at quality 100 is retried at 90, then 80,
        // until it fits or quality 0 has been tried.
        while (baos.size() / 1024 > 100 && options > 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            Log.d(TAG, "compressImage: " + baos.size()/1024);
        }
        return baos.toByteArray();
    }

    private static WXMediaMessage createMiniObject(String desc, String title, String imgUrl, String miniWebpageUrl, String wxUsername, String miniPath) {
        //初始化一个 WXMiniProgramObject 对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 兼容低版本，网页链接
        miniProgramObj.webpageUrl = miniWebpageUrl;
        // Reads the mini-program type from AppConfig as a string; any parse failure, including a
        // null value, falls back to the release type.
        String wxMiniType = AppConfig.getWxMiniType();
        int miniprogramType;
        try {
            miniprogramType = Integer.valueOf(wxMiniType);
        } catch (Exception e) {
            e.printStackTrace();
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        }
        miniProgramObj.miniprogramType = miniprogramType;
        // 小程序原始id
        miniProgramObj.userName = wxUsername;
        miniProgramObj.path = miniPath;
        //构造一个WXMediaMessage
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = desc;
        return msg;
    }

    /**
     * These two builders differ only in how the image is given: a file path here, a bitmap in the
     * overload below.
     */
    private static WXMediaMessage imageShare(String path) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        return msg;
    }

    private static WXMediaMessage imageShare(Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        return msg;
    }

    public static void shareImage(String path) {
        shareImage(path, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Unlike shareWeb and shareMini, this checks that the API object exists and shows an error
     * toast instead of sending when it does not.
     */
    public static void shareImage(String path, int shareWhere) {
        WXMediaMessage msg = imageShare(path);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareWhere;
        IWXAPI iwxapi = LatteWeChat.getInstance().getWXAPI();
        if (iwxapi != null) {
            iwxapi.sendReq(req);
        } else {
            Toaster.show("微信发生错误请退出页面重试");
        }
    }

    public static void shareBitmap(Bitmap bitmap) {
        shareBitmap(bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Follows the same flow as shareImage, with the image carried as a bitmap.
     */
    public static void shareBitmap(Bitmap bitmap, int shareWhere) {
        WXMediaMessage msg = imageShare(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareWhere;
        IWXAPI iwxapi = LatteWeChat.getInstance().getWXAPI();
        if (iwxapi != null) {
            iwxapi.sendReq(req);
        } else {
            Toaster.show("微信发生错误请退出页面重试");
        }
    }

    /**
     * Prefixes the current millis with the message kind, giving "img" followed by the millis
     * digits; a null type gives the millis alone. Requests built within the same millisecond get
     * the same transaction.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type +
                System.currentTimeMillis();
    }

    /**
     * A url starting with "http" replaces the domain, and any other non-empty url is appended, so
     * "/a" gives the domain plus "/a". An empty url returns the domain itself.
     */
    private static String baseShareLink(String h5Domain, String url) {
        String shareUrl = h5Domain;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                shareUrl += url;
            } else {
                shareUrl = url;
            }
        }
        return shareUrl;
    }

    /**
     * A non-empty newShareType wins over the stored share_type. The mini-program path receives the
     * raw shareUrl, while the web path receives the domain-resolved link. The mini-program image
     * falls back to mImgUrl.
     */
    public static void shareMiniAndWechat(String newShareType, int shareWhere, String mTitle, String mImgUrl,
                                          String mContent, String shareUrl, String wxUsername,
                                          String miniTitle, String miniImgUrl, String miniPath) {
        String newLink = baseShareLink(MMKV.defaultMMKV().decodeString("h5_domain"), shareUrl);
        String shareType = newShareType;
        if (TextUtils.isEmpty(shareType)) {
            shareType = MMKV.defaultMMKV().decodeString("share_type");
        }
        if (MP.equals(shareType) && SendMessageToWX.Req.WXSceneSession == shareWhere) {
            shareMini(miniTitle, miniTitle, TextUtils.isEmpty(miniImgUrl) ? mImgUrl : miniImgUrl, shareUrl,
                    wxUsername, miniPath);
        } else {
            shareWeb(newLink, mTitle, mContent, mImgUrl, shareWhere);
        }
    }

    public static void shareWechat(int shareWhere, String mTitle, String mImgUrl, String mContent,
                                   String shareUrl) {
        // WECHAT never equals MP, so this always takes the web path.
        shareMiniAndWechat(WECHAT, shareWhere, mTitle, mImgUrl, mContent, shareUrl, "",
                "", "", "");
    }

    public static void shareWechatToSession(String mTitle, String mImgUrl, String mContent,
                                            String shareUrl) {
        shareWechat(SendMessageToWX.Req.WXSceneSession, mTitle, mImgUrl, mContent, shareUrl);
    }

    public static void shareWechatToFriends(String mTitle, String mImgUrl, String mContent,
                                            String shareUrl) {
        shareWechat(SendMessageToWX.Req.WXSceneTimeline, mTitle, mImgUrl, mContent, shareUrl);
    }

    public static void shareMiniWithUser(String wxUsername, String miniTitle, String miniImgUrl,
                                         String miniPath, String shareUrl) {
        // Passing MP with a session scene means the mini-program path is always taken.
        shareMiniAndWechat(MP, SendMessageToWX.Req.WXSceneSession, "", "",
                "", shareUrl, wxUsername, miniTitle, miniImgUrl, miniPath);
    }

    public static void shareMini(String miniTitle, String miniImgUrl,
                                 String miniPath, String shareUrl) {
        // If the username from AppConfig is empty, shareMini later falls back to WX_USERNAME in
        // MMKV.
        shareMiniWithUser(AppConfig.getWxUsername(), miniTitle, miniImgUrl, miniPath, shareUrl);
    }

    /**
     * Applies the same truncation and sending as shareWeb, but the thumbnail is scaled from a
     * bitmap already in hand rather than downloaded.
     */
    private static void shareWebByLocation(String url, String title, String content, Bitmap thumb, int shareWhere) {
        if (!TextUtils.isEmpty(content) && content.length() > 400) {
            content = content.substring(0, 400);
        }
        if (!TextUtils.isEmpty(title) && title.length() > 200) {
            title = title.substring(0, 200);
        }
        WXMediaMessage msg = webShare(url, title, content, "");
        Bitmap newBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        msg.thumbData = bmpToByteArray(newBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareWhere;
        LatteWeChat.getInstance().getWXAPI().sendReq(req);
    }

    /**
     * Downloads the image and scales it to 120x150 PNG bytes, returning null when the URL cannot
     * be opened or read.
     */
    private static byte[] imageUrlToByte(final String urlStr) {
        URL url;
        byte[] imageData = null;
        try {
            url = new URL(urlStr);
            Bitmap thumb = BitmapFactory.decodeStream(url.openStream());
            Bitmap newBitmap = Bitmap.createScaledBitmap(thumb, 120, 150, true);
            thumb.recycle();
            imageData = bmpToByteArray(newBitmap, true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return imageData;
    }

    /**
     * Encodes as lossless PNG at full size, so the array can be large; recycling is optional so
     * callers can keep the bitmap. Closing a ByteArrayOutputStream has no effect, so a failure
     * there is only logged.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        Log.d(TAG, "result:" + result.length / 1024);
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
