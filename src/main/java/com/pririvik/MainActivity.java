/*
 * Hosts the React Native screen and, on each create, styles the status bar, starts the GY SDK with
 * a pre-login, and asks the server for a newer JavaScript bundle. When the server names the
 * installed version and a bundle code above the one stored in MMKV, the zip is downloaded into the
 * files directory and unzipped. The bundle path, bundle code and app version are then written to
 * MMKV, where MainApplication's getJSBundleFile reads them to choose the bundle. Unzipping rejects
 * any entry that resolves outside the target folder. Destroying this activity also finishes every
 * activity tracked by ActivityManager.
 */
package com.pririvik;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.tencent.mmkv.MMKV;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.httpapi.GetRNUpdateApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class MainActivity extends ReactActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such as
     * the application context, without Android throwing.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "app";
    }

    /**
     * Returns the instance of the {@link ReactActivityDelegate}, here a {@link MainActivityDelegate}.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, getMainComponentName());
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {
        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            ReactRootView reactRootView = new ReactRootView(getContext());
            // Fabric is turned off for the root view, in step with the disabled new-architecture
            // flag and turbo modules in MainApplication.
            reactRootView.setIsFabric(false);
            return reactRootView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true, 0.2f)
                .init();

        // ePreLogin is only attempted after init reports success; every callback body is empty, so
        // a failure in either step is silently ignored.
        GYManager.getInstance().init(GyConfig.with(getApplicationContext()).callBack(new GyCallBack() {//这里请等待初始化回调
            @Override
            public void onSuccess(GYResponse gyResponse) {
                // 预登录 实现秒验带出默认手机号
                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse gyResponse) {
                    }

                    @Override
                    public void onFailed(GYResponse gyResponse) {
                    }
                });
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
            }
        }).build());

        // The update check runs on every create and does not wait for the GY initialisation above.
        updateRN();
    }

    private void updateRN(){
        EasyHttp.get(this)
                .api(new GetRNUpdateApi())
                .request(new OnHttpListener<HttpData<GetRNUpdateApi.Bean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<GetRNUpdateApi.Bean> result) {
                        if (result.isRequestSucceed()) {
                            GetRNUpdateApi.Bean bean = result.getData();
                            // MMKV's decodeInt returns 0 for a missing key, so on a first install
                            // any positive server code counts as newer.
                            int codeApp = MMKV.defaultMMKV().decodeInt("react_native_code");
                            Timber.d("app code:" + codeApp);
                            // The list must hold at least two entries: index 0 is the app version
                            // name the bundle targets, index 1 the bundle code as an integer
                            // string.
                            List<String> ands = bean.getAnd_version();
                            final int versionNewCode = Integer.parseInt(ands.get(1));
                            try {
                                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                final String version = info.versionName;
                                // Example: server sends ["1.1.1","5"], stored code is 3 and the
                                // installed versionName is "1.1.1", so 5 > 3 and the download
                                // starts; on "1.1.2" nothing happens.
                                if (version.equals(ands.get(0))  && versionNewCode > codeApp) {
                                    // Despite the variable name, this is the app's internal files
                                    // directory, not its cache directory.
                                    final String cacheDir = getFilesDir().getAbsolutePath();
                                    String download_url = bean.getAnd_download_url();
                                    // The download is bound to the application-wide lifecycle
                                    // rather than this activity.
                                    EasyHttp.download(ApplicationLifecycle.getInstance())
                                            .method(HttpMethod.GET)
                                            .file(new File(cacheDir, versionNewCode + "_sqk.zip"))
                                            .url(download_url)
                                            .listener(new OnDownloadListener() {
                                                @Override
                                                public void onDownloadStart(File file) {

                                                }

                                                @Override
                                                public void onDownloadProgressChange(File file, int progress) {

                                                }

                                                @Override
                                                public void onDownloadSuccess(File file) {
                                                    try {
                                                        // For code 5 the archive unpacks into files/5sqk,
                                                        // and unzip returns the name of its first entry. The
                                                        // saved path assumes that entry is the top folder
                                                        // ending in a separator, e.g. "bundle/", which gives
                                                        // files/5sqk/bundle/index.android.bundle.
                                                        String rootDir = unzip(file.getAbsolutePath(), cacheDir + File.separator + versionNewCode + "sqk");
                                                        MMKV.defaultMMKV().encode("react_native_path", cacheDir + File.separator + versionNewCode + "sqk" + File.separator + rootDir + "index.android.bundle");
                                                        // The code and version are stored only after a
                                                        // successful unzip. If unzipping throws, MMKV keeps
                                                        // the old values, so the same update is offered
                                                        // again next time.
                                                        MMKV.defaultMMKV().encode("react_native_code", versionNewCode);
                                                        // MainApplication uses the downloaded bundle only
                                                        // while this stored version equals the installed
                                                        // versionName, so an app upgrade falls back to the
                                                        // packaged bundle.
                                                        MMKV.defaultMMKV().encode("rn_app_version", version);
                                                        Timber.d("app code new:" + versionNewCode);
                                                        file.delete();
                                                    } catch (IOException e) {
                                                        file.delete();
                                                    }
                                                }

                                                @Override
                                                public void onDownloadFail(File file, Throwable throwable) {
                                                    try {
                                                        // A failed download removes the partial archive so
                                                        // it is not left in the files directory.
                                                        file.delete();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onDownloadEnd(File file) {

                                                }
                                            })
                                            .start();
                                }
                            }catch (Exception e){
                                // This also catches a package lookup failure from getPackageInfo;
                                // the update is then skipped.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        Timber.d(throwable);
                    }
                });
    }

    /**
     * Extracts every entry under destDirectory and returns the first entry's name. It throws
     * IOException for an empty archive or an entry that escapes the folder; files written before
     * that point stay on disk.
     */
    public String unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            // mkdir creates one level only; the parent is the files directory, which already
            // exists.
            destDir.mkdir();
        }
        // Resolving the canonical path once gives each entry check a fixed base without symlinks
        // or "..".
        String destCanonical = destDir.getCanonicalPath();
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry entry = zipIn.getNextEntry();
            if (entry == null) {
                throw new IOException("No zip entry in " + zipFilePath);
            }
            String rootDir = entry.getName();
            // iterates over entries in the zip file
            while (entry != null) {
                String filePath = destDirectory + File.separator + entry.getName();
                // Example: an entry named "../x" resolves to a sibling of the destination, fails
                // the check and aborts the extraction.
                if (!isInsideDir(destCanonical, filePath)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (!entry.isDirectory()) {
                    // if the entry is a file, extracts it
                    extractFile(zipIn, filePath);
                } else {
                    // if the entry is a directory, make the directory
                    File dir = new File(filePath);
                    // Only one level is created, so an entry's parent folders must appear in the
                    // archive before the entry; otherwise extractFile cannot open its output file.
                    dir.mkdir();
                }
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
            return rootDir;
        }
    }
    private static boolean isInsideDir(String destCanonical, String filePath) throws IOException {
        String target = new File(filePath).getCanonicalPath();
        // The separator is appended so that "/files/5sqk2/a" does not count as inside
        // "/files/5sqk".
        return target.equals(destCanonical) || target.startsWith(destCanonical + File.separator);
    }

    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        // Copies the current entry in 1 KB chunks until read signals the entry's end; the stream
        // is positioned by getNextEntry beforehand.
        byte[] bytesIn = new byte[1024];
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            int read = 0;
            while ((read = zipIn.read(bytesIn)) > 0) {
                fos.write(bytesIn, 0, read);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing this screen also finishes every other activity ActivityManager is tracking.
        ActivityManager.getInstance().finishAllActivities();
    }

}
