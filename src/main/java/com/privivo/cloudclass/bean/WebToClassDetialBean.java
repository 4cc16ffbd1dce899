package com.privivo.cloudclass.bean;

/**
 * The JSON a web page passes to the app's "detail" JavaScript call. type picks the action
 * ("01" course, "02" course list, "03" web page, ..., "07" share); course_id carries the id or URL.
 */
public class WebToClassDetialBean {
    private String type;
    private String course_id;
    private int channel_id;
    private int institute_type;
    private int institute_id;
    private String url;
    private String shareMiniPath;
    private String title;
    private String thumbnail;
    private String desc;

    public String getType() {
        return type;
    }

    public String getCourse_id() {
        return course_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getInstitute_type() {
        return institute_type;
    }

    public int getInstitute_id() {
        return institute_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareMiniPath() {
        return shareMiniPath;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDesc() {
        return desc;
    }
}
