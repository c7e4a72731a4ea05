/*
 * Static helpers shared across the app. Every request goes through one OkHttpClient whose
 * ServerSetting interceptor can redirect it. execute runs each call synchronously and returns
 * {body, status, Set-Cookie}, or null on IOException; the single-string helpers pass on only the
 * body. URLs are API_BASE or SHOP_BASE plus a path filled in by fillParams. The other groups cover
 * text checks, date strings in yyyy-MM-dd HH:mm:ss, device and package queries, login state read
 * from AppState, the navigation list cached as JSON in SharedPreferences, and dialogs and toasts,
 * which must run on the UI thread.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pd.pdread.BaseApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.core.AppState;
import app.core.DataNavigation;
import app.network.ServerSetting;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 工具类：接口地址、同步网络请求、文本校验、时间格式、设备信息和常用对话框。
 * The HTTP helpers block, so they are called from worker threads, and return null when the
 * request cannot be made.
 */
public final class AppUtils {

    /** 接口地址 */
    public static final String API_BASE = "https://api.newsapp.example:443";
    /** 书城接口地址 */
    public static final String SHOP_BASE = "https://mall.example:443";

    /**
     * Body type for postJson, putJson and postWithAuth; the charset part makes OkHttp encode the
     * JSON as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Each use builds a new SimpleDateFormat from this pattern, so no formatter instance is shared
     * between the worker threads that call these helpers.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * The same file name that DownloadTask writes at the root of external storage.
     */
    private static final String APK_NAME = "pdread.apk";
    /**
     * A fixed absolute path; ensureDataFiles creates it if it is missing.
     */
    private static final String DATA_DIR = "/data/user/0/com.pd.pdread/files";

    /** 所有同步请求共用的客户端 */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new ServerSetting())
            .build();

    private AppUtils() {
    }

    // ---------------------------------------------------------------- 接口地址

    public static String buildApiUrl(String path) {
        // The path is appended as is, so it needs its leading slash: "/topic/navigation" becomes
        // API_BASE followed by "/topic/navigation".
        return API_BASE + path;
    }

    /**
     * Fills each "key={}" of the template with params.get(key); params that have no slot in the
     * template are appended as query parameters.
     */
    public static String buildApiUrlWithParams(String template, Map<String, String> params) {
        // For example, ARTICLE_LIST with startid=0, limitcount=10 and pid=5 becomes
        // "/activity/articlelist?startid=0&limitcount=10&pid=5" after API_BASE.
        return API_BASE + fillParams(template, params);
    }

    public static String buildShopUrl(String template, Map<String, String> params) {
        // Same filling as buildApiUrlWithParams, on the bookstore host.
        return SHOP_BASE + fillParams(template, params);
    }

    private static String fillParams(String template, Map<String, String> params) {
        StringBuilder url = new StringBuilder(template);
        // With no params the template comes back unchanged, so any "{}" slots stay in the URL.
        if (params == null) {
            return template;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            String slot = param.getKey() + "={}";
            // Only the first "key={}" is found and replaced; a key that occurs twice keeps its
            // second slot empty.
            int at = url.indexOf(slot);
            if (at >= 0) {
                // Slot values go in exactly as given, without URL encoding, and a null value
                // becomes the text "null".
                url.replace(at, at + slot.length(), param.getKey() + "=" + param.getValue());
            } else {
                // Extra params start the query with "?" or continue it with "&", and their values
                // are URL-encoded: key q with "a b" on "/x" gives "/x?q=a+b".
                url.append(url.indexOf("?") < 0 ? "?" : "&")
                        .append(param.getKey()).append("=").append(urlEncode(param.getValue()));
            }
        }
        return url.toString();
    }

    // ---------------------------------------------------------------- 同步请求

    public static String getWithHeaders(String url, Map<String, String> headers) {
        // HTTP error statuses still return their body; only an IOException gives null.
        String[] result = execute(newRequest(url, headers).get().build());
        return result == null ? null : result[0];
    }

    /**
     * Posts params as a JSON object. tag marks the request, so it can be told apart in the
     * client's calls; callers pass null.
     */
    public static String postJson(String url, Map<String, String> params, Map<String, String> headers, Object tag) {
        // Null params send the empty object "{}"; otherwise each entry becomes a JSON string
        // member.
        RequestBody body = RequestBody.create(JSON, toJson(params));
        String[] result = execute(newRequest(url, headers).post(body).tag(tag).build());
        return result == null ? null : result[0];
    }

    public static String putJson(String url, Map<String, String> params, Map<String, String> headers) {
        RequestBody body = RequestBody.create(JSON, toJson(params));
        String[] result = execute(newRequest(url, headers).put(body).build());
        return result == null ? null : result[0];
    }

    /** 书城接口：JSON请求体，带登录凭证 */
    public static String postWithAuth(String url, String json) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        // The token is sent as the whole Authorization value with no prefix, and only while the
        // user holds one.
        if (AppState.token != null) {
            builder.header("Authorization", AppState.token);
        }
        String[] result = execute(builder.build());
        return result == null ? null : result[0];
    }

    /**
     * Posts a form and returns {body, HTTP status, Set-Cookie}; the cookie carries the login
     * token, e.g. "token=abc;Path=/".
     */
    public static String[] postWithCookies(String url, Map<String, String> params, Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values are left out of the form instead of being sent as empty fields.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return execute(newRequest(url, headers).post(form.build()).build());
    }

    /** GET返回 {body, HTTP status, Set-Cookie} */
    public static String[] getWithCookies(String url, Map<String, String> headers) {
        return execute(newRequest(url, headers).get().build());
    }

    private static Request.Builder newRequest(String url, Map<String, String> headers) {
        // header() replaces an earlier value of the same name, and null-valued headers are
        // skipped.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static String[] execute(Request request) {
        try {
            Response response = client.newCall(request).execute();
            try {
                // The body is read fully before the response closes. OkHttp's header() returns
                // only the last Set-Cookie when several are sent, and null when there is none.
                return new String[]{response.body().string(), String.valueOf(response.code()),
                        response.header("Set-Cookie")};
            } finally {
                // Closing in finally releases the connection even when reading the body throws.
                response.close();
            }
        } catch (IOException e) {
            // Only IOException is caught and turned into null; runtime exceptions reach the
            // caller.
            LogUtil.logException("AppUtils", e);
            return null;
        }
    }

    private static String toJson(Map<String, String> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }

    // ---------------------------------------------------------------- 文本

    public static boolean isDigits(String text) {
        // The whole string must be digits, so "", "12a" and "-5" are all false.
        return text != null && text.matches("\\d+");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhoneNumber(String text) {
        // Eleven digits starting with 1 and then 3 to 9: "13800000000" matches, "12800000000" does
        // not.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** 非空，且不是文本"null" */
    public static boolean isValid(String text) {
        // "  " and "null" are rejected, but "NULL" passes because the comparison is
        // case-sensitive.
        return text != null && !text.trim().isEmpty() && !"null".equals(text);
    }

    public static boolean isGif(String url) {
        // The query is dropped before the suffix test, so "a.GIF?x=1" counts as a GIF.
        return url != null && url.split("\\?")[0].toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static String md5(String text) {
        try {
            // String.valueOf turns null into "null", so md5(null) hashes that text instead of
            // throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from printing as sign-extended values, so
                // each byte gives exactly two lowercase hex digits and the result is 32 characters
                // long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String text) {
        try {
            // Null is encoded as "null", and spaces become "+".
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String removeWhitespace(String text) {
        // Removes spaces, tabs and line breaks everywhere in the string, not only at its ends.
        return text == null ? null : text.replaceAll("\\s", "");
    }

    /** 读取GB2312编码的文本文件（歌词） */
    public static String getGb2312Text(String path) {
        try {
            // A read failure returns "" rather than null.
            return new String(readBytes(new File(path)), Charset.forName("GB2312"));
        } catch (IOException e) {
            LogUtil.logException("AppUtils", e);
            return "";
        }
    }

    static byte[] readBytes(File file) throws IOException {
        // The array is sized from the file length up front; readFully throws EOFException if the
        // file turns out shorter, and the caller turns that into "".
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    // ---------------------------------------------------------------- 时间

    /** 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss；不是时间戳时原样返回 */
    public static String parseTimestamp(String millis) {
        // Anything that is not all digits comes back unchanged, including null and strings that
        // are already formatted.
        if (!isDigits(millis)) {
            return millis;
        }
        // Uses the device's default time zone. A digit string too long for a long throws
        // NumberFormatException.
        return new SimpleDateFormat(DATE_TIME).format(new Date(Long.valueOf(millis)));
    }

    public static String toTimestamp(String millis) {
        // Same result as parseTimestamp.
        return parseTimestamp(millis);
    }

    /** 毫秒时间戳转为 yyyy-MM-dd */
    public static String timestampToDate(String millis) {
        String time = parseTimestamp(millis);
        // parseTimestamp returns null only for null input, which ends up as "".
        return time == null ? "" : extractDatePart(time);
    }

    /** yyyy-MM-dd HH:mm:ss 转为毫秒时间戳 */
    public static String dateToStamp(String time) {
        Date date = parseDate(time);
        // An unparseable or null time gives "" instead of a number.
        return date == null ? "" : String.valueOf(date.getTime());
    }

    /** "2020-05-01 09:30:00" 取 "2020-05-01" */
    public static String extractDatePart(String time) {
        // Keeps everything before the first space; a string with no space comes back whole.
        return time == null ? "" : time.split(" ")[0];
    }

    /**
     * How long ago then was, seen from now (both yyyy-MM-dd HH:mm:ss): "0" under a minute,
     * "5分钟" or "3小时" under a day, and "" otherwise, so the caller shows the date instead.
     */
    public static String formatTimeDifference(String now, String then) {
        Date nowDate = parseDate(now);
        Date thenDate = parseDate(then);
        if (nowDate == null || thenDate == null) {
            return "";
        }
        // toMinutes truncates: then 10:25:30 and now 10:30:00 is 270 seconds, which gives 4 and so
        // "4分钟".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(nowDate.getTime() - thenDate.getTime());
        // A then that lies after now, or one 1440 minutes or more ago, both give "".
        if (minutes < 0 || minutes >= 24 * 60) {
            return "";
        }
        if (minutes == 0) {
            return "0";
        }
        // Hours are truncated too: 150 minutes gives "2小时".
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时";
    }

    /** 距下单时间（yyyy-MM-dd HH:mm:ss）过去的分钟数 */
    public static long minutesSince(String time) {
        Date date = parseDate(time);
        // An unparseable time gives 0, and a time in the future gives a negative count.
        return date == null ? 0 : TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - date.getTime());
    }

    private static Date parseDate(String time) {
        if (time == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and ignores trailing text, so "2020-05-01
            // 09:30:00abc" still parses.
            return new SimpleDateFormat(DATE_TIME).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** a/b，保留scale位小数，四舍五入 */
    public static double divide2(Double a, Double b, int scale) throws IllegalAccessException {
        // IllegalAccessException is a checked exception, so every caller must catch or declare it.
        // A zero b throws ArithmeticException and a null argument throws NullPointerException on
        // unboxing.
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        // new BigDecimal(double) keeps the exact binary value before rounding: divide2(10.0, 3.0,
        // 2) gives 3.33 and divide2(2.0, 3.0, 2) gives 0.67.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    // ---------------------------------------------------------------- 设备与应用

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // -1 when there is no active or connected network; otherwise a ConnectivityManager TYPE_
        // constant.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // The process name must match exactly.
            if (process.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package cannot be looked up, and getVersionName gives "" in the same case.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap decodeRawBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** 缩到宽不超过720像素，用于保存和分享 */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int maxWidth = 720;
        // Bitmaps 720 wide or narrower, and null, come back as the same object, not a copy.
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Keeps the aspect ratio: 1080x1920 becomes 720x1280.
        int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }

    /** 删除下载的更新安装包 */
    public static void deleteApk() {
        File apk = new File(Environment.getExternalStorageDirectory().getPath(), APK_NAME);
        if (apk.exists()) {
            apk.delete();
        }
    }

    /** 确保数据库所在目录存在 */
    public static boolean ensureDataFiles() {
        File dir = new File(DATA_DIR);
        // True when the directory already exists or mkdirs created it.
        return dir.isDirectory() || dir.mkdirs();
    }

    // ---------------------------------------------------------------- 状态

    public static boolean isLoggedIn() {
        // Both are needed: a token left over while the account is not loaded does not count as
        // logged in.
        return AppState.accountLoaded && AppState.token != null;
    }

    /** 书城只对可购买（canBuy为"1"）的登录账号开放 */
    public static boolean isTestMode() {
        // Reads AppState.accessToken, which must equal "1", not AppState.token.
        return isLoggedIn() && "1".equals(AppState.accessToken);
    }

    public static String getRefundStatus(int status) {
        switch (status) {
            case 0:
                return "待商家处理";
            case 1:
                return "商家已同意";
            case 2:
                return "退款成功";
            case 3:
                return "商家已拒绝";
            case 4:
                return "已撤销";
            default:
                // Unknown status codes give an empty label.
                return "";
        }
    }

    /** 频道列表保存在SharedPreferences中，离线时读取 */
    public static void saveNavigation(ArrayList<DataNavigation> navigation) {
        // Overwrites the previously saved list; apply writes to disk in the background.
        navigationPrefs().edit().putString("navigation", new Gson().toJson(navigation)).apply();
    }

    public static ArrayList<DataNavigation> loadNavigation() {
        String json = navigationPrefs().getString("navigation", null);
        if (json == null) {
            // When nothing has been saved yet, an empty list is returned instead of null.
            return new ArrayList<DataNavigation>();
        }
        // The TypeToken keeps the element type, so Gson builds DataNavigation items rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<DataNavigation>>() {
        }.getType());
    }

    private static SharedPreferences navigationPrefs() {
        // saveNavigation and loadNavigation must use the same file and key, both "navigation", to
        // see each other's data.
        return BaseApplication.getAppContext().getSharedPreferences("navigation", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- 日志与对话框

    public static void logDebug(String tag, String message) {
        LogUtil.logDebug(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void showAlert(Activity activity, String message) {
        // A null listener means the button only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so the back key and outside taps do not close it; only the button does,
        // and it runs listener.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", listener).show();
    }

    public static void showSuccessDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        // Shows the same dialog as showConfirmDialog.
        showConfirmDialog(activity, message, listener);
    }
}
