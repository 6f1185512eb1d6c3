/*
 * Holds the URL of one banner, fixed at construction.
 */
package com.lorvono.matka_ling.Model;

public class BannerModel {
    private String url;

    public BannerModel(String key, String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
