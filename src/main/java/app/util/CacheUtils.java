package app.util;

import com.pd.pdread.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口返回内容的文件缓存，以请求地址（或其他字符串）为键，每个键一个文件。
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Every call creates the "json" folder under the app cache directory if it is missing. The
     * file name is AppUtils.md5 of the key, so equal keys share one file.
     */
    private static File cacheFile(String key) {
        File dir = new File(BaseApplication.getAppContext().getCacheDir(), "json");
        dir.mkdirs();
        return new File(dir, AppUtils.md5(key));
    }

    /** 返回缓存的内容，没有缓存时返回null */
    public static String readCache(String key) {
        File file = cacheFile(key);
        // A missing file and a failed read both give null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(AppUtils.readBytes(file), "UTF-8");
        } catch (IOException e) {
            LogUtil.logException("CacheUtils", e);
            return null;
        }
    }

    public static void writeCache(String key, String content) {
        try {
            // Each write replaces the whole file. Failures are only logged, so the caller is not
            // told. A null content throws NullPointerException, which is not caught.
            FileOutputStream out = new FileOutputStream(cacheFile(key));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.logException("CacheUtils", e);
        }
    }

    public static boolean isCacheExists(String key) {
        return cacheFile(key).exists();
    }

    public static void deleteCache(String key) {
        // The result is ignored; deleting a key with no file does nothing.
        cacheFile(key).delete();
    }
}
