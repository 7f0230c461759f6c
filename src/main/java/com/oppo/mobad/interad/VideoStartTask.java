package com.oppo.mobad.interad;

/**
 * Tells the listener that the video started; posted to the main handler, so it runs on the main thread.
 */
final class VideoStartTask implements Runnable {
    /**
     * The ad is kept rather than its listener, so the listener is read only when the task runs.
     */
    final RewardVideoAdImpl adImpl;

    VideoStartTask(RewardVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public final void run() {
        // This uses the listener the ad holds when the task runs, not the one it held when posted.
        this.adImpl.getListener().onVideoPlayStart();
    }
}
