/*
 * Builds ShareSDK share parameters and sends them to one of five platforms, reporting the outcome
 * through the given listener. type 0 shares a web link built from the title, link, text and image
 * URL. type 1 shares only an image, passing imageUrl as a local image path. Any other type value
 * leaves the content fields unset before sharing.
 */
package app.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareHelper {


    /**
     * QQ分享
     * @param type 0:链接分享   1：图片分享
     */
    public static void shareToQQ(String title, String titleUrl, String text, String imageUrl,PlatformActionListener sharelistener,int type) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // QQ link sharing sets no share type here; each of the other four platforms sets
        // SHARE_WEBPAGE for type 0.
        if (type == 0) {
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl);
            sp.setText(text);
            sp.setImageUrl(imageUrl);
        } else if (type == 1) {
            sp.setTitle(null);
            sp.setText(null);
            // In image mode the imageUrl argument is used as a file path.
            sp.setImagePath(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        qq.setPlatformActionListener(sharelistener);
        qq.share(sp);
    }

    /**
     * QQ空间分享
     * @param type 0:链接分享   1：图片分享
     */
    public static void shareToQZone(String title, String titleUrl, String text, String imageUrl,PlatformActionListener sharelistener,int type) {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        if (type == 0) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl);
            // The site URL is the same link as the title URL.
            sp.setSiteUrl(titleUrl);
            sp.setSite("QQ空间");
            sp.setText(text);
            sp.setImageUrl(imageUrl);
        } else if (type == 1) {
            sp.setTitle(null);
            sp.setText(null);
            sp.setImagePath(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setSite("QQ空间");
        }
        qzone.setPlatformActionListener(sharelistener);
        qzone.share(sp);
    }

    /**
     * 微信好友分享
     * @param type 0:链接分享   1：图片分享
     */
    public static void shareToWechat(String title, String titleUrl, String text, String imageUrl,PlatformActionListener sharelistener,int type) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        if (type == 0) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setImageUrl(imageUrl);
            // WeChat takes the link through setUrl rather than setTitleUrl.
            sp.setUrl(titleUrl);
            sp.setText(text);
            sp.setSite("微信");
        } else if (type == 1) {
            sp.setTitle(null);
            sp.setText(null);
            sp.setImagePath(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        wechat.setPlatformActionListener(sharelistener);
        wechat.share(sp);
    }

    /**
     * 新浪分享
     * @param type 0:链接分享   1：图片分享
     */
    public static void shareToWeibo(String title, String titleUrl, String text, String imageUrl,PlatformActionListener sharelistener,int type) {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        if (type == 0) {
            //网络url分享
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(text);
            // Weibo gets the same link through url, titleUrl and siteUrl.
            sp.setUrl(titleUrl);
            sp.setImageUrl(imageUrl);
            sp.setTitle(title);
            sp.setTitleUrl(titleUrl);
            sp.setSiteUrl(titleUrl);

        } else if (type == 1) {
            sp.setTitle(null);
            sp.setText(null);
            //图片路径
            sp.setImagePath(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);

        }
        weibo.setPlatformActionListener(sharelistener);
        weibo.share(sp);
    }

    /**
     * 朋友圈分享
     * @param type 0:链接分享   1：图片分享
     */
    public static void shareToWechatMoments(String title, String titleUrl, String text, String imageUrl,PlatformActionListener sharelistener,int type) {
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The web page type is set before the branch, so every type except 1, which overrides it
        // below, shares as a web page.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (type == 0) {
            sp.setTitle(title);
            sp.setImageUrl(imageUrl);
            sp.setUrl(titleUrl);
            sp.setText(text);
            sp.setSite("朋友圈");
        } else if (type == 1) {
            sp.setTitle(null);
            sp.setText(null);
            sp.setImagePath(imageUrl);
            sp.setShareType(Platform.SHARE_IMAGE);
        }
        wechatMoments.setPlatformActionListener(sharelistener);
        wechatMoments.share(sp);
    }
}
