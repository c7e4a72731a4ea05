/*
 * Gson target for any data entry whose code is neither "read" nor "study": a flat group holding
 * one list of articles. ComprehensivePageJumpActivity adds the group as a section, then adds each
 * article after copying the group's topicId into the article's appImg.
 */
package com.pd.pdread.comprehensive;

import java.util.List;

//活动展示的bean类
public class ActivityShowBean extends BaseActivityBean {
    /**
     * Null when the key is absent. The activity then skips the article loop and shows only the
     * group row.
     */
    private List<ActivityShowDetailBean> articleList;

    @Override
    public String toString() {
        return "ActivityShowBean{" +
                "articleList=" + articleList +
                '}';
    }

    public List<ActivityShowDetailBean> getArticleList() {
        return articleList;
    }

    public static class ActivityShowDetailBean {
        private String id;
        private String url;
        private String title;
        private String pictureUrl;
        private String type;
        private String ptime;
        private String pvNum;

        private String appImg;



        @Override
        public String toString() {
            return "ActivityShowDetailBean{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    ", pictureUrl='" + pictureUrl + '\'' +
                    ", type='" + type + '\'' +
                    ", ptime='" + ptime + '\'' +
                    ", pvNum='" + pvNum + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getPvNum() {
            return pvNum;
        }

        public String getTitle() {
            return title;
        }
        public String getAppImg(){
            return appImg;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Used by the activity to carry the parent group's topicId. After section building,
         * getAppImg returns that id rather than a picture address.
         */
        public void setAppImg(String appImg) {
            this.appImg = appImg;
        }
    }
}
