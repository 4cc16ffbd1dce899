/*
 * Builds the profile-save body from all eight fields at once. Setters then change single fields,
 * so unchanged fields are sent again with their earlier values.
 */
package com.privivo.cloudclass.bean;

/**
 * Body of center/saveinfo: the whole profile is sent on every save.
 */
public class RequestChangeAccountBean {
    private String avatar_url;
    private String nick_name;
    private String short_desc;
    private int sex;//1 男 2 女
    private String birthday;//yyyyMMdd
    private String province;
    private String city;
    private int industry;

    /**
     * Takes every field by position, and six of the parameters are Strings, which the compiler
     * cannot tell apart if two are swapped.
     */
    public RequestChangeAccountBean(String avatar_url, String nick_name, String short_desc, int sex, String birthday, String province, String city, int industry) {
        this.avatar_url = avatar_url;
        this.nick_name = nick_name;
        this.short_desc = short_desc;
        this.sex = sex;
        this.birthday = birthday;
        this.province = province;
        this.city = city;
        this.industry = industry;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * getBirthday and getIndustry are the only getters; province and city have neither getter nor
     * setter, so they keep their constructor values.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }
}
