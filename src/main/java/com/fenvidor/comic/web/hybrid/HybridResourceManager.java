/*
 * Keeps hybrid page resources on disk, one directory per version under the hybrid root, and turns
 * relative page paths into file URLs under the version in use. updateResources runs on a single
 * background executor. It restores the bundled package from assets when the current version's
 * directory is empty, deletes the other entries in the root and fetches the API resource. A
 * package is downloaded only when it is newer, or always when the local files fail to verify, and
 * it is then checked by MD5, unzipped and verified. A new version is only recorded and flagged,
 * and getLocalPagePath switches to it on its next call.
 */
package com.fenvidor.comic.web.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.network.Connection;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.model.HybridResource;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.Coder;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.SyncResourceUtils;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

public class HybridResourceManager {
    private static final String TAG = "KKMH" + HybridResourceManager.class.getSimpleName();

    private Context context;

    private static volatile HybridResourceManager instance;


    //  新版本资源是否已准备好
    private volatile boolean resourceReady;
    //  获取页面地址时是否需要切换资源目录
    private volatile boolean needsRefresh;

    /**
     * Double-checked lazy creation on a volatile field.
     */
    public static HybridResourceManager getInstance() {
        if (instance == null) {
            synchronized (HybridResourceManager.class) {
                if (instance == null) {
                    instance = new HybridResourceManager();
                }
            }
        }
        return instance;
    }

    private HybridResourceManager() {
        context = XMApp.getContext();

        // Starts at the root with no version directory until updateResources or getLocalPagePath
        // sets a version.
        webResDirPath = "file://" + getHybridRootDir();
    }

    /**
     * 更新hybrid资源
     */
    public void updateResources() {
        ThreadPoolUtils.executeSingle(new Runnable() {
            @Override
            public void run() {
                // Reset and version read take the same instance lock as getLocalPagePath.
                synchronized (HybridResourceManager.this) {
                    resetReadyFlag();
                    currentVersion = DefaultSharePrefUtils.getInt("key_hybrid_resource_version");
                    //  资源包最低版本是11008
                    if (currentVersion < 11008) {
                        currentVersion = 11008;
                    }

                    updateWebResDirPath(currentVersion);
                    // latestVersion starts equal, so no switch happens until a newer package is
                    // ready.
                    latestVersion = currentVersion;
                }
                HybridResource hr = null;
                // Network work runs outside the lock. With local files verified, only an API
                // version above currentVersion is downloaded; an equal or lower one is kept as hr
                // without a download. If they fail, the API package is downloaded whatever its
                // version.
                if (initLocalResource()) {
                    HybridResource apiResource = fetchApiResource();
                    hr = apiResource;
                    if (apiResource != null) {
                        if (apiResource.getVersion() > currentVersion) {
                            hr = downloadPackage(apiResource);
                        }
                    }
                } else {
                    HybridResource remoteResource = fetchRemoteResource();
                    hr = remoteResource;
                }

                if (hr != null) {
                    synchronized (HybridResourceManager.this) {
                        latestVersion = hr.getVersion();
                        // The stored version only goes up, never down.
                        if (latestVersion > currentVersion) {
                            DefaultSharePrefUtils.setInt("key_hybrid_resource_version", latestVersion);
                        }
                        resourceReady = true;
                        // getLocalPagePath uses the new directory on its next call.
                        needsRefresh = true;
                    }
                }
            }
        });
    }

    private volatile String webResDirPath;

    private volatile int currentVersion;
    private volatile int latestVersion;

    /**
     * hybrid文件根目录
     *
     * @return 根目录地址
     */
    private String getHybridRootDir() {
        return FileUtils.getFilesSubDir("hybrid");
    }

    /**
     * hybrid文件某版本的文件目录名称
     *
     * @param version hybrid资源版本
     * @return hybrid文件某版本的文件名称
     */
    private String versionDirName(int version) {
        return "hybrid_" + version;
    }

    /**
     * hybrid文件某版本的文件夹地址
     *
     * @return hybrid文件某版本的文件夹地址
     */
    private String getResourceDir(String name) {
        return getHybridRootDir() + File.separator + name;
    }

    /**
     * 获取某版本资源的文件夹地址
     *
     * @return 对应版本的文件夹地址
     */
    private String getVersionDir(int version) {
        return getResourceDir(versionDirName(version));

    }

    /**
     * 刷新资源使用的地址
     *
     * @param version hybrid资源版本号
     */
    private void updateWebResDirPath(int version) {
        webResDirPath = "file://" + getHybridRootDir() + "/" + versionDirName(version);

    }

    /**
     * 从服务器获取最新资源地址，并下载
     *
     * @return 最新的资源信息, 获取失败，返回null
     */
    private HybridResource fetchRemoteResource() {

        HybridResource hybridResource = fetchApiResource();
        return downloadPackage(hybridResource);
    }

    /**
     * 获取HybridResource信息
     */
    private HybridResource fetchApiResource() {
        return APIRestClient.getInstance().getHybridResource();
    }

    /**
     * Returns the resource only when the download is OK, the file's MD5 equals getPackageCode and
     * the unzipped directory verifies. A null input, an empty URL, an exception or any failed
     * check returns null. The zip is deleted only after a successful verify.
     */
    private HybridResource downloadPackage(HybridResource hybridResource) {
        if (hybridResource != null) {
            String updateUrl = hybridResource.getPackageUpdateUrl();
            if (!TextUtils.isEmpty(updateUrl)) {
                Connection connection = new Connection(updateUrl);
                connection.setUseGet(true);

                String dirName = versionDirName(hybridResource.getVersion());
                String dirPath = getResourceDir(dirName);
                // Example: version 11020 downloads hybrid_11020.zip and unzips it into the
                // hybrid_11020 directory under the root.
                File zipFile = new File(FileUtils.getDownloadPath(), dirName + ".zip");
                try {
                    Connection.NetworkError downloadResult = connection.download(zipFile);
                    if (Connection.NetworkError.OK.equals(downloadResult)) {
                        //  校验文件md5
                        if (hybridResource.getPackageCode() != null && hybridResource.getPackageCode().equals(Coder.md5OfFile(zipFile))) {
                            //  下载成功，解压并删除zip文件
                            File outDir = new File(dirPath);
                            if (!outDir.exists()) {
                                outDir.mkdirs();
                            }
                            FileUtils.unzip(zipFile, dirPath);

                            if (SyncResourceUtils.verifyResources(dirPath)) {
                                zipFile.delete();
                                return hybridResource;
                            } else {
                                hybridResource = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    if (Log.isDebug())
                        e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * 初始化本地预加载的资源
     */
    private boolean initLocalResource() {
        // Checks the current version's directory. If it has no files, currentVersion and the web
        // path fall back to 11008, and the bundled zip of that name is copied to the download
        // folder and unzipped.
        String dirName = versionDirName(currentVersion);

        String dirPath = getResourceDir(dirName);

        boolean result = FileUtils.hasFiles(new File(dirPath));

        if (!result) {
            //  本地资源目录为空，从assets还原初始资源
            currentVersion = 11008;
            updateWebResDirPath(currentVersion);
            dirName = versionDirName(currentVersion);
            dirPath = getResourceDir(dirName);
            InputStream inputStream = null;
            try {
                File outDir = new File(dirPath);
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                String zipName = dirName + ".zip";
                inputStream = context.getAssets().open(zipName);
                File out = new File(FileUtils.getDownloadPath(), zipName);
                result = FileUtils.copyStreamToFile(inputStream, out);
                if (result) {
                    FileUtils.unzip(out, dirPath);
                }
            } catch (Exception e) {
                if (Log.isDebug()) {
                    e.printStackTrace();
                }
                // A failed copy or unzip counts as not set up, so updateResources downloads the
                // API package instead.
                result = false;
            }
        }

        // After a successful verify, every entry in the hybrid root except the version directory
        // in use is deleted.
        if (result) {
            result = SyncResourceUtils.verifyResources(dirPath);
            if (result) {
                File outDir = new File(getHybridRootDir());
                if (outDir != null) {
                    final String validDirName = dirName;
                    File unRecDir[] = outDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            boolean result = true;
                            if (Log.isDebug()) {
                                Log.debug(TAG, "tryInitLocalResource, pathname: ", pathname);
                            }
                            if (pathname == null) {
                                result = false;
                            } else {
                                if (validDirName.equals(pathname.getName())) {
                                    result = false;
                                }
                            }
                            return result;
                        }
                    });

                    if (unRecDir != null && unRecDir.length > 0) {
                        for (File f : unRecDir) {
                            String pathToDel = f.getAbsolutePath();
                            if (!TextUtils.isEmpty(pathToDel)) {
                                if (Log.isDebug()) {
                                    Log.debug(TAG, "tryInitLocalResource, path: ", pathToDel, " have deleted.");
                                }
                                FileUtils.deleteFolder(pathToDel);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param relativePath 页面相对路径
     * @return 本地hybrid页面地址
     */
    public synchronized String getLocalPagePath(String relativePath) {
        //  需要刷新时切换到最新的资源目录
        if (needsRefresh) {
            needsRefresh = false;
            if (resourceReady && latestVersion > currentVersion) {
                //  有更新的资源文件时修改加载路径
                currentVersion = latestVersion;
                updateWebResDirPath(currentVersion);
            }
        }

        if (Log.isDebug()) {
            Log.debug(TAG, "getLocalPagePath, mWebResDirPath: ", webResDirPath);
        }
        // The relative path is appended as it is and then checked. Example: ../x.html resolves to
        // the hybrid root, outside the version directory, and about:blank is returned.
        String pageUrl = webResDirPath + "/" + relativePath;
        if (!isUrlWithinDir(pageUrl, webResDirPath)) {
            Log.e(TAG, "getLocalPagePath, page outside resource dir: " + relativePath);
            return "about:blank";
        }
        return pageUrl;
    }

    /**
     * Backslashes become slashes before parsing, and a URL whose path parses to null counts as
     * outside.
     */
    private static boolean isUrlWithinDir(String fileUrl, String dirUrl) {
        String path = Uri.parse(fileUrl.replace('\\', '/')).getPath();
        String dirPath = Uri.parse(dirUrl).getPath();
        if (path == null || dirPath == null) {
            return false;
        }
        return isFileWithinDir(new File(path), new File(dirPath));
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The trailing
     * separator stops a sibling such as hybrid_110080 from matching hybrid_11008 and leaves the
     * directory itself outside. An I/O error counts as outside.
     */
    private static boolean isFileWithinDir(File file, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断某项页面文件目前手机中是否存在
     *
     * @param relativePath 页面相对路径
     * @return true, 本地hybrid页面存在
     */
    public boolean existLocalPage(String relativePath) {
        // Null or empty paths give false. Otherwise the path must pass both containment checks and
        // name a readable regular file in the current version's directory.
        if (!TextUtils.isEmpty(relativePath)) {
            String versionDir = getVersionDir(currentVersion);
            String pagePath = versionDir + File.separator + relativePath;
            File file = new File(pagePath);
            if (Log.isDebug()) {
                Log.debug(TAG, "existLocalPage, pagePath: ", pagePath);
            }
            if (!isFileWithinDir(file, new File(versionDir))
                    || !isUrlWithinDir("file://" + pagePath, "file://" + versionDir)) {
                return false;
            }
            return file.exists() && file.isFile() && file.canRead();
        }
        return false;
    }

    /**
     * Cleared at the start of each update, so a run that gets no resource leaves resources marked
     * not ready.
     */
    public void resetReadyFlag() {
        this.resourceReady = false;
    }
}
