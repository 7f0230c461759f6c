package com.brirator.framework.ads;

/**
 * What the game hears about one ad it asked for.
 */
public interface AdListener {
    void onLoadSuccess();

    void onLoadFail(AdError error);

    void onShowSuccess();

    /**
     * Also given for failed or unsupported close requests, not only open.
     */
    void onShowFailed(AdError error);

    void onClose();

    void onClicked();

    void onReward();
}
