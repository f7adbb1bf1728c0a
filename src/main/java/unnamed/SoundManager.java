package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import com.velviren.essentials.Midlet;

public final class SoundManager implements PlayerListener {
    private static final int MUSIC = 1;
    private Midlet midlet;
    // by id: 1 the music, 3 the pickup sound, 4 the game-over sound
    private String[] files = {null, "/sounds/music.wav", null, "/sounds/pickup.wav", "/sounds/gameover.wav"};
    /**
     * One slot per id; ids 0 and 2 have no file.
     */
    private Player[] players = new Player[files.length];

    public SoundManager(Midlet midlet) {
        this.midlet = midlet;
    }

    public final synchronized void play(int id) {
        // Music is never started twice while its player is held; each sound makes a new player
        // every time.
        if (id == MUSIC ? !Settings.musicOn || players[id] != null : !Settings.soundOn) {
            return;
        }
        // a sound still playing plays on to its end beside the new one
        try {
            players[id] = Manager.createPlayer(midlet.getClass().getResourceAsStream(files[id]), "audio/x-wav");
            players[id].realize();
            if (id == MUSIC) {
                // Minus one loops without end, so the music holds its slot until stop.
                players[id].setLoopCount(-1);
            } else {
                // Only one-off sounds listen for their end.
                players[id].addPlayerListener(this);
            }
            players[id].start();
        } catch (Exception e) {
            // a phone that cannot play the sound plays on in silence
            players[id] = null;
        }
    }

    public final synchronized void stop(int id) {
        if (players[id] != null) {
            try {
                // closing stops the player and releases it
                players[id].close();
            } catch (Exception e) {
            }
            players[id] = null;
        }
    }

    // a sound that has played to its end releases its player
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            player.close();
        }
    }
}
