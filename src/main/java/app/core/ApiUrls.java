package app.core;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the API calls that the screens build with AppUtils.buildApiUrlWithParams, and the
 * start-up state that the splash (L0100Activity) hands to the guide (L0101Activity).
 */
public final class ApiUrls {

    /** 首页频道（导航）列表 */
    public static final String NEWS_TYPE = "/topic/navigation";
    /** 活动专题列表，与首页活动弹窗同一接口 */
    public static final String TOPICS = "/maintopic";
    /** 活动的栏目与文章 */
    public static final String ARTICLE_LIST = "/activity/articlelist?startid={}&limitcount={}&pid={}";
    /** 用户协议 */
    public static final String USER_AGREEMENT_URL = "https://files.reader-service.example/app_user_agrement/20180905101835uploaded_files20180905101835138.html";

    /** 屏幕分辨率，由启动页写入 */
    public static DisplayMetrics displayMetrics;
    /** 启动页图片信息 */
    public static List<DataIndex> indexItems = new ArrayList<DataIndex>();
    /** 启动页图片地址 */
    public static List<String> pictureUrls = new ArrayList<String>();
    /**
     * Plain statics: they start at 0 and keep what the last writer set for the life of the
     * process.
     */
    public static int scaledLargeSize;
    public static int scaledSmallSize;

    /**
     * Holds only constants and shared state; never instantiated.
     */
    private ApiUrls() {
    }
}
