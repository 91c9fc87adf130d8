/*
 * Data classes for an answer that lists the user's topic posts. They have only getters: nothing
 * here sets a field, so each field holds only what was put in from outside, and one never filled
 * stays null, or 0 for discussStatus. ListEntity and everything it contains are Serializable, so a
 * post can travel whole as an intent extra, as TopicPublishActivity reads one under "discussBean".
 */
package com.galvovex.dezhouyun.topicPlus.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's topic posts, one ListEntity each: its title, text, review state and attachments.
 */
public class TopicDetailDiscussListResponse {

    public static class ListEntity implements Serializable {
        private String title;
        private String content;
        private String createTime;
        /** 0 = in review, 1 = approved, 2 = rejected. */
        private int discussStatus;
        private String reason;
        /**
         * Null when never filled; the three lists inside may each be null as well, so check before
         * iterating.
         */
        private AttUrlsEntity attUrls;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDiscussStatus() {
            return discussStatus;
        }

        public String getReason() {
            return reason;
        }

        public AttUrlsEntity getAttUrls() {
            return attUrls;
        }

        /**
         * Serializing a ListEntity walks into attUrls and its three lists, so these nested classes
         * must stay Serializable or writing the post fails with NotSerializableException.
         */
        public static class AttUrlsEntity implements Serializable {
            private List<PicsEntity> pics;
            private List<VideosEntity> videos;
            private List<VideoPicsEntity> videoPics;

            public List<PicsEntity> getPics() {
                return pics;
            }

            public List<VideosEntity> getVideos() {
                return videos;
            }

            public List<VideoPicsEntity> getVideoPics() {
                return videoPics;
            }

            public static class PicsEntity implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class VideosEntity implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class VideoPicsEntity implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
