/*
 * Gson target for a data entry whose code is "study": a group holding ActivityStudyChildrenBean
 * items, each with its own article list. Articles keep no reference to their parent. So the
 * activity copies pid, topicId and code from each child onto that child's articles before adding
 * them as list sections. Until then, those three article fields hold only what the article JSON
 * supplied.
 */
package com.pd.pdread.comprehensive;

import java.util.List;

public class ActivityStudyBean extends BaseActivityBean {
    /**
     * Null if the JSON lacks the key. Otherwise each element becomes one section right after the
     * group's section.
     */
    private List<ActivityStudyChildrenBean> activityList;

    @Override
    public String toString() {
        return "ActivityStudyBean{" +
                "activityList=" + activityList +
                '}';
    }

    public List<ActivityStudyChildrenBean> getActivityList() {
        return activityList;
    }

    /**
     * Second level of the study tree. It is not a BaseActivityBean, so HerdAdapter does not match
     * it.
     */
    public static class ActivityStudyChildrenBean {

        private String id;
        private String name;
        private String code;
        private String pid;
        private String activityId;
        private String activitySetId;
        private String topicId;
        private String appImg;
        /**
         * Articles under this child. During section building the activity stamps each one with
         * this child's pid, topicId and code.
         */
        private List<ActivityStudyChildrenDetailBean> articleList;

        public String getAppImg() {
            return appImg;
        }

        public List<ActivityStudyChildrenDetailBean> getArticleList() {
            return articleList;
        }

        public String getCode() {
            return code;
        }

        public String getPid() {
            return pid;
        }

        public String getTopicId() {
            return topicId;
        }

        @Override
        public String toString() {
            return "ActivitystudyChildrenBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", pid='" + pid + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", activitySetId='" + activitySetId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", appImg='" + appImg + '\'' +
                    ", articleList=" + articleList +
                    '}';
        }

        /**
         * Leaf article of the study tree. Its pid, topicId and code are overwritten from the
         * parent child bean before display. Readers therefore see the parent's values even if the
         * article JSON carried its own.
         */
        public static class ActivityStudyChildrenDetailBean{
            private String id;
            private String url;
            private String title;
            private String pictureUrl;
            private String type;
            private String ptime;
            private String pvNum;
            private String pid;
            private String topicId;
            private String code;

            /**
             * Leaves out pid, topicId and code, so log output does not show the values copied in
             * from the parent.
             */
            @Override
            public String toString() {
                return "ActivityStudyChildrenDetailBean{" +
                        "id='" + id + '\'' +
                        ", url='" + url + '\'' +
                        ", title='" + title + '\'' +
                        ", pictureUrl='" + pictureUrl + '\'' +
                        ", type='" + type + '\'' +
                        ", ptime='" + ptime + '\'' +
                        ", pvNum='" + pvNum + '\'' +
                        '}';
            }

            public String getCode() {
                return code;
            }

            public String getId() {
                return id;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getPid() {
                return pid;
            }

            public String getPvNum() {
                return pvNum;
            }

            public String getTitle() {
                return title;
            }

            public String getTopicId() {
                return topicId;
            }

            public String getUrl() {
                return url;
            }

            /**
             * These setters let the activity push the parent's values down. In the code shown,
             * only that copy step calls them.
             */
            public void setCode(String code) {
                this.code = code;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }
        }
    }
}
