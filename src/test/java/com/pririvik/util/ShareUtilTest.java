/*
 * Checks the WeChat share requests ShareUtil builds by reading back the last request captured by
 * WeChatHost: scene, link, text lengths and thumbnail bytes. setUp installs that host and stores
 * h5_domain, the base for relative paths.
 */
package com.pririvik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.pririvik.R;
import com.pririvik.WeChatHost;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    private static final int SESSION = SendMessageToWX.Req.WXSceneSession;
    private static final int TIMELINE = SendMessageToWX.Req.WXSceneTimeline;

    @Before
    public void setUp() {
        WeChatHost.install();
        MMKV.defaultMMKV().encode("h5_domain", "https://h5.shop.example");
    }

    /** What WeChat received (the real SDK drops a request failing its checks: then there is none). */
    private static SendMessageToWX.Req sent() {
        // Rebuilds the request from the last capture, so each share call must be followed by
        // exactly one read.
        return new SendMessageToWX.Req(WeChatHost.lastRequest());
    }

    private static String link(SendMessageToWX.Req req) {
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    @Test
    public void linkAndSceneRules() {
        // A relative path is joined to h5_domain and gets "?time=" plus digits.
        ShareUtil.shareWechatToSession("T", "", "C", "/goods/1");
        SendMessageToWX.Req req = sent();
        assertEquals(SESSION, req.scene);
        assertTrue(link(req), link(req).matches("https://h5\\.shop\\.example/goods/1\\?time=\\d+"));
        // An absolute address keeps its host, and because it already has a query the time goes on
        // with "&".
        ShareUtil.shareWechatToFriends("T", "", "C", "https://x.example/a?b=1");
        req = sent();
        assertEquals(TIMELINE, req.scene);
        assertTrue(link(req), link(req).matches("https://x\\.example/a\\?b=1&time=\\d+"));

        // a mini-program card goes to a chat only; the type falls back to the stored share_type
        ShareUtil.shareMiniAndWechat("mp", TIMELINE, "T", "", "C", "/goods/1", "gh_u", "MT", "", "pages/a");
        req = sent();
        assertEquals(TIMELINE, req.scene);
        assertTrue(link(req).startsWith("https://h5.shop.example/goods/1?time="));
        MMKV.defaultMMKV().encode("share_type", "mp");
        MMKV.defaultMMKV().encode("WX_USERNAME", "gh_saved");
        // Empty type falls back to the stored share_type "mp"; empty user name falls back to
        // WX_USERNAME with "@app" appended; the card keeps the path as given, with no time added.
        ShareUtil.shareMiniAndWechat("", SESSION, "T", "", "C", "/goods/1", "", "MT", "", "pages/a");
        req = sent();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals(Arrays.asList(SESSION, "MT", "gh_saved@app", "/goods/1"),
                Arrays.asList(req.scene, req.message.title, mini.userName, mini.webpageUrl));
    }

    @Test
    public void lengthRules() {
        // 500 'x' characters, longer than every limit checked.
        String text = new String(new char[500]).replace('\0', 'x');
        ShareUtil.shareWeb("https://a.example", text, text, "", SESSION);
        SendMessageToWX.Req req = sent();
        // A web share cuts the title to 200 and the description to 400 characters.
        assertEquals(Arrays.asList(200, 400), Arrays.asList(req.message.title.length(), req.message.description.length()));
        ShareUtil.shareMini(text, text, "", "https://a.example", "gh_u", "pages/a");
        req = sent();
        // A mini-program share of the same texts keeps 400 characters of the title and the first
        // 200 of the description.
        assertEquals(Arrays.asList(400, text.substring(0, 200)), Arrays.asList(req.message.title.length(), req.message.description));
    }

    @Test
    public void thumbnailRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a web page without a picture: the app logo as JPEG
        ShareUtil.shareWeb("https://a.example", "T", "C", null, SESSION);
        Bitmap logo = BitmapFactory.decodeResource(app.getResources(), R.mipmap.icon_login_logo);
        assertLogo(logo, sent().message.thumbData);

        // a mini-program card: the whole picture as JPEG, its quality lowered until under 101 KB
        int[] pixels = new int[900 * 900];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 900;
            int y = i / 900;
            pixels[i] = Color.rgb(x * 255 / 900, y * 255 / 900, (x / 30 + y / 30) % 2 * 255);
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 900, 900, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, full);
        assertTrue(full.size() > 101 * 1024);
        File file = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is passed as a file URI.
        ShareUtil.shareMini("T", file.toURI().toString(), "pages/a", "https://a.example");
        byte[] thumb = sent().message.thumbData;
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The result is still 900 by 900: only JPEG quality is lowered, the picture is not scaled.
        assertEquals(Arrays.asList((byte) 0xFF, 900, 900), Arrays.asList(thumb[0], decoded.getWidth(), decoded.getHeight()));
        assertTrue(thumb.length < 101 * 1024);

        // content that is no picture (a device decodes it to null): the app logo, for a card and for a web page
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File page = new File(app.getFilesDir(), "page.html");
        Files.write(page.toPath(), "<html></html>".getBytes(StandardCharsets.UTF_8));
        ShareUtil.shareMini("T", page.toURI().toString(), "pages/a", "https://a.example");
        assertLogo(logo, sent().message.thumbData);
        ShareUtil.shareWeb("https://a.example", "T", "C", page.toURI().toString(), SESSION);
        assertLogo(logo, sent().message.thumbData);

        // a picture still over 100 KB at quality 0 is given as that
        Random random = new Random(1);
        int[] noise = new int[2000 * 2000];
        for (int i = 0; i < noise.length; i++) {
            noise[i] = random.nextInt() | 0xFF000000;
        }
        // compressImage returns that last, largest-than-wanted result rather than failing.
        byte[] smallest = ShareUtil.compressImage(Bitmap.createBitmap(noise, 2000, 2000, Bitmap.Config.ARGB_8888));
        assertTrue(smallest.length > 100 * 1024);
    }

    /**
     * A JPEG starts with byte 0xFF, and the same size as the logo identifies it as the logo.
     */
    private static void assertLogo(Bitmap logo, byte[] thumb) {
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(Arrays.asList((byte) 0xFF, logo.getWidth(), logo.getHeight()),
                Arrays.asList(thumb[0], decoded.getWidth(), decoded.getHeight()));
    }
}
