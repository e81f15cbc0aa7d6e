/*
 * Keeps a fixed array of MIDI players addressed by byte index, and wraps their load, prefetch,
 * play, stop and release steps in bounds and state checks that mostly return false instead of
 * throwing. A working order is setPlayerCount, toggleEnabled to turn sound on, loadSound,
 * optionally prefetchSound, then playSound and stopSound or releaseSound. loadSound,
 * prefetchSound, releaseSound and playSound do nothing while enabled is false, which is its
 * starting value.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    private Player[] players;
    public boolean enabled;

    public SoundPlayer()
    {
        this.enabled = false;
    }
    public final void setPlayerCount(byte count)
    {
        // Players in the previous array are closed before it is replaced; the new slots start
        // null.
        closeAll();
        this.players = new Player[count];
    }

    public final void loadSound(String path, byte index)
    {
        if(!this.enabled)
        {
            return;
        }

        // If creating or realizing fails, any half-made player and the stream are closed and the
        // slot is left null, so the other methods skip it.
        InputStream is = this.getClass().getResourceAsStream(path);
        try {
            this.players[index] = Manager.createPlayer(is, "audio/midi");
            this.players[index].realize();
            System.out.println("Sonido " + index + " Cargado");
        } catch (Exception e) {
            System.out.println("Sonido " + index + " No Cargado");
            if (this.players[index] != null) {
                this.players[index].close();
            }
            this.players[index] = null;
            try {
                is.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Realiza el prefetch del sonido de índice index
     */
    public final boolean prefetchSound(byte index)
    {
        if(!this.enabled)
        {
            return false;
        }
        boolean done = false;

        // Prefetch is only tried from REALIZED, so a player that is already prefetched, started or
        // closed returns false.
        if (
             players == null            ||
             index <= -1                 ||
             index >= this.players.length ||
             players[index] == null     ||
             players[index].getState() != Player.REALIZED
        ) {
            return done;
        }
        try {
            players[index].prefetch();
            done = true;
            System.out.println("Sonido " + index + " Prefecth");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Sonido " + index + " No Prefecth");
        }
        return done;
    }

    /**
     * Libera el sonido de indice index
     */
    public final boolean releaseSound(byte index)
    {
        if(!this.enabled)
        {
            return false;
        }
        boolean done = false;

        // Works from any state except CLOSED; the slot is nulled afterwards, so the sound must be
        // loaded again before it can play.
        if (
             players == null            ||
             index <= -1                 ||
             index >= players.length ||
             players[index] == null     ||
             players[index].getState() == Player.CLOSED
        ) {
            System.out.println("Sonido " + index + " No entra en Deallocate");
            return done;
        }
        try {
            players[index].deallocate();
            players[index].close();
            players[index] = null;
            done = true;
            System.out.println("Sonido " + index + " Deallocate");
        } catch (Exception e) {
            System.out.println("Sonido " + index + " No Deallocate");
        }
        return done;
    }

    public final boolean playSound(byte index)
    {
        if(!this.enabled)
        {
            return false;
        }
        boolean done = false;

        if (
             players == null            ||
             index <= -1                 ||
             index >= players.length ||
             players[index] == null
        ) {
            return done;
        }
        try {
            // A loop count of 1 plays the sound once. No state is checked here: starting a merely
            // realized player prefetches it first, which can delay playback unless prefetchSound
            // ran.
            players[index].setLoopCount(1);
            players[index].start();
            System.out.println("Sonido " + index + " Play");
            done = true;
        } catch (Exception e) {
            System.out.println("Sonido " + index + " No Play");
        }
        return done;
    }

    /**
     * Not gated by enabled, which lets toggleEnabled stop players after it has already cleared the
     * flag.
     */
    public final boolean stopSound(byte index)
    {
        boolean done = false;

        // Only a STARTED player is stopped; stopping leaves it prefetched, so playSound can start
        // it again.
        if (
             players == null            ||
             index <= -1                 ||
             index >= players.length ||
             players[index] == null     ||
             players[index].getState() != Player.STARTED
        ) {
            return done;
        }
        try {
            players[index].stop();
            done = true;
        } catch (Exception e) {
        }
        return done;
    }

    /**
     * Cierra y libera todos los reproductores
     */
    private void closeAll()
    {
        if(players ==null){
            return;
        }
        // close frees each player whatever its state; the array itself stays at the same length.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
    public final boolean toggleEnabled()
    {
        enabled = !enabled;
        // The flag flips before the loop, so turning sound off stops every playing sound, while
        // turning it on loads nothing by itself.
        if(enabled == false && players != null)
        {
            for(byte n = 0; n < players.length; n++)
            {
                stopSound(n);
            }
        }
        return enabled;
    }
}
