/*
 * Maps the video answer, nested as data.video_info, onto plain getters; callers choose the 360p or
 * 720p source themselves.
 */
package com.privivo.cloudclass.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of course/getvideobysectionid: the section's name and its 360p and 720p sources.
 */
public class VideoPathBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VideoInfoBean video_info;

        public VideoInfoBean getVideo_info() {
            return video_info;
        }

        public static class VideoInfoBean {
            private String name;
            /**
             * Java names cannot start with a digit, so SerializedName binds the JSON keys "360p"
             * and "720p" to these fields.
             */
            @SerializedName("360p")
            private String _$360p;
            @SerializedName("720p")
            private String _$720p;

            public String getName() {
                return name;
            }

            public String get_$360p() {
                return _$360p;
            }

            public String get_$720p() {
                return _$720p;
            }
        }
    }
}
