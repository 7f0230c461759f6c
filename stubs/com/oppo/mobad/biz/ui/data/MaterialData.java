// Stand-in for the ad SDK's material: one creative's texts, files and click behaviour, set with chained setters.
package com.oppo.mobad.biz.ui.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MaterialData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String desc;

    private final List<MaterialFileData> iconFiles = new ArrayList<>();

    private final List<MaterialFileData> files = new ArrayList<>();

    private int actionType;

    private int clickActionType;

    private int interactionType;

    private int closeType;

    private String targetUrl;

    private String instantUrl;

    private String downloadPkgName;

    private String pkgChannel;

    public String getTitle() {
        return title;
    }

    public MaterialData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public MaterialData setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /** Icon images (native ads). */
    public List<MaterialFileData> getIconFiles() {
        return iconFiles;
    }

    public MaterialData addIconFile(MaterialFileData file) {
        iconFiles.add(file);
        return this;
    }

    /** The creative's images or video. */
    public List<MaterialFileData> getMaterialFiles() {
        return files;
    }

    public MaterialData addFile(MaterialFileData file) {
        files.add(file);
        return this;
    }

    /** The action button's wording: 1 view, 2 install, 3 download, 4 open, 5 detail, 6 instant. */
    public int getActionType() {
        return actionType;
    }

    public MaterialData setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    /** What a click does: 1 deep link, 2 landing page, 3 download app, 4 mini program, 5 custom, 6 web view. */
    public int getClickActionType() {
        return clickActionType;
    }

    public MaterialData setClickActionType(int clickActionType) {
        this.clickActionType = clickActionType;
        return this;
    }

    /** Native ads' interaction type; 2 is an app download. */
    public int getInteractionType() {
        return interactionType;
    }

    public MaterialData setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        return this;
    }

    /** Interstitial close button: 2 centred below the creative, anything else at its top right. */
    public int getCloseType() {
        return closeType;
    }

    public MaterialData setCloseType(int closeType) {
        this.closeType = closeType;
        return this;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public MaterialData setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** The instant (mini program) URL of click action 4. */
    public String getInstantUrl() {
        return instantUrl;
    }

    public MaterialData setInstantUrl(String instantUrl) {
        this.instantUrl = instantUrl;
        return this;
    }

    public String getDownloadPkgName() {
        return downloadPkgName;
    }

    public MaterialData setDownloadPkgName(String downloadPkgName) {
        this.downloadPkgName = downloadPkgName;
        return this;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public MaterialData setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
        return this;
    }

    @Override
    public String toString() {
        return "MaterialData{title=" + title + ",clickActionType=" + clickActionType + ",targetUrl=" + targetUrl
                + ",files=" + files + "}";
    }
}
