// Stand-in for the ad SDK's material file: a creative file's URL, its MD5 and where it lies on the device.
package com.oppo.mobad.biz.ui.data;

import com.oppo.mobad.api.params.INativeAdFile;

import java.io.Serializable;

public final class MaterialFileData implements Serializable, INativeAdFile {

    private static final long serialVersionUID = 1L;

    private final String url;

    private final String md5;

    private final String path;

    public MaterialFileData(String url, String md5, String path) {
        this.url = url;
        this.md5 = md5;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    /** Local file of an image creative; videos are found through VideoFileChecker instead. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "MaterialFileData{url=" + url + ",md5=" + md5 + ",path=" + path + "}";
    }
}
