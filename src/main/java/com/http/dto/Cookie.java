/*
 * Models one cookie and serialises it as a semicolon-separated attribute string. The constructor
 * fixes key and value, setters fill in optional attributes, and toString assembles them.
 * Semicolons are stripped from key, value, path and domain as they are stored, so these values
 * cannot end an attribute early.
 */
package com.http.dto;

import com.util.MyUtil;

import java.util.Date;

/**
 * Cookie
 */
public final class Cookie {
    private final String key;
    private final String value;

    /**
     * A null key or value throws NullPointerException from String.replace.
     */
    public Cookie(String key, String value)
    {
        this.key   = key.replace(";", "");
        this.value = value.replace(";", "");
    }
    /**
     * 有效期（毫秒）
     */
    private Integer expires;
    /**
     * Cookie所在服务器的目录
     */
    private String path = "/";
    /**
     * 限定Cookie能被哪些URL访问
     */
    private String domain;
    /**
     * 限制跨站请求时携带该Cookie
     */
    private String samesite;
    /**
     * 用于刻画该Cookie的安全属性。当置为true时，表示该Cookie只能被使用HTTPS协议的请求携带
     */
    private boolean secure;
    /**
     * 这个属性十分强大，一旦将Cookie属性设置为HttpOnly之后，
     * 这个Cookie的值将不能被脚本读取和修改，只能使用HTTP/HTTPS协议来修改。
     * 特别是修改document.cookie属性，将不起任何作用
     */
    private boolean httpOnly;

    /**
     * Every attribute, including the last, ends with ';'; for key "a", value "b", default path and
     * secure set, the result is "a=b;path=/;secure;".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(key + "=" + value + ";");
        sb.append("path=" + path + ";");
        if(MyUtil.isNotBlank(expires)) {
            // Expiry is computed at serialisation time as now plus expires milliseconds, using
            // long arithmetic; the Integer holds at most about 24.8 days.
            sb.append("expires=" + new Date(System.currentTimeMillis() + expires).toGMTString() + ";");
        }
        if(MyUtil.isNotBlank(domain)) {
            sb.append("domain=" + domain + ";");
        }
        if(MyUtil.isNotBlank(samesite)) {
            sb.append("samesite=" + samesite + ";");
        }
        if(secure)
            sb.append("secure;");
        if(httpOnly)
            sb.append("httponly;");
        return sb.toString();
    }

    public Integer getExpires() {
        return expires;
    }

    public void setExpires(Integer expires) {
        this.expires = expires;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // A null path throws NullPointerException here.
        this.path = path.replace(";", "");
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain.replace(";", "");
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getSamesite() {
        return samesite;
    }

    public void setSamesite(String samesite) {
        this.samesite = samesite;
    }
}
