// Stand-in for the game-center SDK's GameExitCallback.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
