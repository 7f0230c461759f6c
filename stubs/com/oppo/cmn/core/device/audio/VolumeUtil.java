// Stand-in for OPPO's volume utility: the music stream's volume through AudioManager.
package com.oppo.cmn.core.device.audio;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeUtil {

    private VolumeUtil() {
    }

    public static void setVolume(Context context, int volume) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** Half of the music stream's maximum, e.g. 7 of 15. */
    public static int getDefaultVolume(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
    }
}
