package com.lorvono.matka_ling.Model;

public class BannerModel {
    private String key;
    private String url;

    public BannerModel(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() { return key; }
    public String getUrl() { return url; }
}
