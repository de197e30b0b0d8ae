/*
 * Phases of the pearl game; the scene and its callbacks set and check them.
 */
package com.cyritro.pib.smart.game.findpearl;

enum SceneState {
    INTRO,
    NONE,
    START,
    READY,
    MIX,
    SHOW_MESSAGE,
    SHOW_DIALOG,
    CHALLENGE,
    CHOICE,
    CHOICED,
    GAMEOVER
}
