// Stand-in for the game-center SDK's internal implementation type. The stand-in has none of its
// internal members, so the exit flow's reflection fails and takes the public onExit path.
package com.nearme.game.sdk;

public class GCInternalImpl {
}
