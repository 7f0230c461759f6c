// Stand-in for the ad SDK's video cache item: a video to download, its MD5 and where to save it.
package com.oppo.mobad.download.model;

public final class VideoCacheItem {

    private String url;

    private String md5;

    private String savePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public String toString() {
        return "VideoCacheItem{url=" + url + ",md5=" + md5 + ",savePath=" + savePath + "}";
    }
}
