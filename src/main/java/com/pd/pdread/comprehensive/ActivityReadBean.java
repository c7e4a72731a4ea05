/*
 * Gson target for a data entry whose code is "read". It forms a three-level tree: the group holds
 * ActivityBean items, each holds ActivityChildrenBean headings, and each heading holds
 * ActivityChildrenDetailBean articles. Gson fills the private fields by reflection from matching
 * JSON keys, and only the getters the list binders need are exposed. ComprehensivePageJumpActivity
 * walks this tree depth-first, adding one list section per node. Before adding an article, it
 * writes the group's topicId into that article's appImg.
 */
package com.pd.pdread.comprehensive;

import java.util.List;

//活动读的bean类
public class ActivityReadBean extends BaseActivityBean {
    //获取活动活动主体列表
    private List<ActivityBean> activityList;

    @Override
    public String toString() {
        return "ActivityReadBean{" +
                "activityList=" + activityList +
                '}';
    }


    /**
     * Returns null when the JSON omits the key. The activity checks for null before iterating, so
     * a group without items shows only its header row.
     */
    public List<ActivityBean> getActivityList() {
        return activityList;
    }

    /**
     * Second level of the read tree. It does not extend BaseActivityBean, so ActivityGroupAdapter
     * binds it instead of the header binder.
     */
    public static class ActivityBean {
        private String id;
        private String name;
        private String code;
        /**
         * Sent as the "pid" extra when ActivityGroupAdapter's row is tapped.
         */
        private String pid;
        private String activityId;
        private String activitySetId;
        private String topicId;
        /**
         * Image address that ActivityGroupAdapter loads into the row.
         */
        private String appImg;
        /**
         * Sent as the "topImg" extra when the row is tapped.
         */
        private String remark;
        //获取活动活动主体列表
        private List<ActivityChildrenBean> activityList;

        /**
         * Null when absent from the JSON. Otherwise each heading becomes its own section directly
         * after this bean's section.
         */
        public List<ActivityChildrenBean> getActivityList() {
            return activityList;
        }

        public String getAppImg() {
            return appImg;
        }

        public String getPid() {
            return pid;
        }

        public String getRemark() {
            return remark;
        }

        @Override
        public String toString() {
            return "ActivityBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", pid='" + pid + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", activitySetId='" + activitySetId + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", appImg='" + appImg + '\'' +
                    ", activityList=" + activityList +
                    '}';
        }

        /**
         * Third level: a heading that ReadChildrenAdapter shows using only its name. In the list,
         * its articles follow it one section each.
         */
        public static class ActivityChildrenBean {
            private String id;
            private String name;
            private String code;
            private String pid;
            private String activityId;
            private String activitySetId;
            private String topicId;
            private String appImg;
            //获取活动活动标题列表
            private List<ActivityChildrenDetailBean> articleList;

            public List<ActivityChildrenDetailBean> getArticleList() {
                return articleList;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                return "ActivityChildrenBean{" +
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
             * Leaf article of the read tree. Whatever Gson placed in appImg is overwritten during
             * section building with the top-level group's topicId. ReadDetailAdapter then forwards
             * that value under "TopicId".
             */
            public static class ActivityChildrenDetailBean {
                private String id;
                private String url;
                private String title;
                private String pictureUrl;
                private String type;
                private String ptime;
                /**
                 * Kept as a string and shown verbatim by ReadDetailAdapter, so no number
                 * formatting is applied to the view count.
                 */
                private String pvNum;

                private String appImg;

                @Override
                public String toString() {
                    return "ActivityChildrenDetailBean{" +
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

                public String getAppImg() {
                    return appImg;
                }

                public String getUrl() {
                    return url;
                }

                /**
                 * Called only from the activity's section building. It stores the group's topicId
                 * here, not an image address, so getAppImg afterwards returns that id.
                 */
                public void setAppImg(String appImg) {
                    this.appImg = appImg;
                }
            }

        }

    }
}
