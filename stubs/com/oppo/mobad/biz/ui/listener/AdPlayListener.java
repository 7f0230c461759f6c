// Stand-in for the ad SDK's video player listener: what the video activity reports about a playing ad.
package com.oppo.mobad.biz.ui.listener;

import android.view.View;

import com.oppo.mobad.biz.ui.data.AdItemData;
import com.oppo.mobad.biz.ui.data.MaterialFileData;

public interface AdPlayListener {

    void onVideoPlayStart(View view, AdItemData adItemData, MaterialFileData materialFileData);

    void onVideoPlayProcess(View view, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition);

    void onVideoPlayPause(View view, AdItemData adItemData, MaterialFileData materialFileData, long currentPosition);

    void onVideoPlayComplete(View view, AdItemData adItemData, MaterialFileData materialFileData);

    void onVideoClick(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData,
            long currentPosition);

    void onVideoClose(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData,
            long currentPosition);

    void onVolumeSwitchClick(View view, int[] coordinate, AdItemData adItemData, MaterialFileData materialFileData,
            long currentPosition, boolean switchOn);

    void onError(int errorCode);

    void onLandingPageOpen();

    void onLandingPageClose();
}
