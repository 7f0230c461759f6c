package com.oppo.mobad.interad;

/**
 * Hands the video's close, with the play position, to the listener; posted to the main handler, so it runs
 * on the main thread.
 */
final class VideoCloseTask implements Runnable {
    final RewardVideoAdImpl adImpl;
    /**
     * Captured when the task is built, so the listener gets the position at the close, not
     * wherever playback stands when the task runs.
     */
    final long currentPosition;

    VideoCloseTask(RewardVideoAdImpl adImpl, long currentPosition) {
        this.adImpl = adImpl;
        this.currentPosition = currentPosition;
    }

    @Override
    public final void run() {
        // This uses the listener the ad holds when the task runs, together with the position
        // captured when the task was built.
        this.adImpl.getListener().onVideoPlayClose(this.currentPosition);
    }
}
