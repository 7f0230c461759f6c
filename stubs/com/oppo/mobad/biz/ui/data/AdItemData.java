// Stand-in for the ad SDK's ad item: one ad of a fetch result, its source, video settings and materials.
package com.oppo.mobad.biz.ui.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AdItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String adId;

    private String adSource;

    private int playMode;

    private long videoDuration;

    private final List<MaterialData> materials = new ArrayList<>();

    public AdItemData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    /** Where the ad comes from, e.g. "third_cpd"; null for OPPO's own ads. */
    public String getAdSource() {
        return adSource;
    }

    public AdItemData setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    /** Reward video play mode: 1 cached file, 2 stream. */
    public int getPlayMode() {
        return playMode;
    }

    public AdItemData setPlayMode(int playMode) {
        this.playMode = playMode;
        return this;
    }

    /** Video length in milliseconds. */
    public long getVideoDuration() {
        return videoDuration;
    }

    public AdItemData setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public List<MaterialData> getMaterials() {
        return materials;
    }

    public AdItemData addMaterial(MaterialData material) {
        materials.add(material);
        return this;
    }

    @Override
    public String toString() {
        return "AdItemData{adId=" + adId + ",adSource=" + adSource + ",playMode=" + playMode + ",materials="
                + materials + "}";
    }
}
