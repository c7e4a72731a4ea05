package com.pd.pdread.order;

import android.support.v4.app.Fragment;

import com.pd.pdread.BaseApplication;

import app.util.CacheUtils;
import app.util.PreferenceUtil;

/**
 * 列表页Fragment的基类：接口返回内容的缓存，以及各列表上次刷新的时间。
 */
public class BaseListFragment extends Fragment {

    /** 缓存有效期：3分钟 */
    private static final long CACHE_TIME = 3 * 60 * 1000;

    /**
     * 保存刷新时间
     */
    public static void saveRefreshTime(String key, long time) {
        // Stored in the "save_time" preference group, one entry per key.
        PreferenceUtil.putLong2(BaseApplication.getContext(), "save_time", key, time);
    }

    /**
     * True while the list saved under key was refreshed less than three minutes ago; a key never
     * saved counts as freshly saved. Callers request anew when this is false or the cache is empty.
     */
    public boolean isCacheFresh(String key) {
        long now = System.currentTimeMillis();
        // An unknown key defaults to now, so it reads as fresh.
        long saveTime = PreferenceUtil.getLong2(BaseApplication.getContext(), "save_time", key, now);
        // 180000 ms after saving is still fresh, 180001 ms is not; a clock set back gives a
        // negative difference, which also counts as fresh.
        return now - saveTime <= CACHE_TIME;
    }

    /**
     * 缓存接口返回的内容，以请求地址为键
     */
    public void saveCache(String url, String json) {
        // The old entry goes first, so the cache holds only the latest reply for this URL.
        if (CacheUtils.isCacheExists(url)) {
            CacheUtils.deleteCache(url);
        }
        CacheUtils.writeCache(url, json);
    }
}
