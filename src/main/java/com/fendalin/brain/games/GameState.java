/*
 * Enumerates two package-private constants, one for paused and one for playing.
 */
package com.fendalin.brain.games;

enum GameState { STATE_PAUSED, STATE_PLAYING }
