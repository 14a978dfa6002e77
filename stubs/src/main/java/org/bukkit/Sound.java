// Stand-in for the server's API.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, BLOCK_BELL_RESONATE, BLOCK_NOTE_BLOCK_HARP, BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_GUITAR
}
