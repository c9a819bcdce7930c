import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: with the sound on every move starts the sound; the sound menu turns it off and saves it. */
public class SoundTest {
    static int playerState() {
        return ((Player) Host.field("player")).getState();
    }

    /** Selects the car in the slot and returns the player's state right after the key. */
    static int move(GameCanvas canvas, int slot) {
        Host.cursorTo(slot);
        int steps = canvas.steps;
        Host.action(Host.FIRE);
        int state = playerState();
        Host.waitFor(() -> canvas.steps == steps + 1);
        return state;
    }

    @Test
    public void everyMovePlaysTheSoundUntilItIsTurnedOff() throws Exception {
        GameCanvas canvas = Host.toMenu();
        assertTrue(canvas.soundOn);
        Host.key(Host.OK, 30);
        int[] slots = {0, 5, 4};
        for (int slot : slots) {
            assertEquals(Player.STARTED, move(canvas, slot));
            assertEquals(slot, canvas.emptySlot);
        }
        assertEquals(3, canvas.steps);

        Host.key(Host.OK, 41);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 23);
        Host.action(Host.DOWN);
        assertFalse(canvas.soundOn);
        Host.action(Host.UP);
        assertTrue(canvas.soundOn);
        Host.action(Host.DOWN);
        Host.key(Host.BACK, 41);
        assertEquals(1, Host.record(0));
        Host.key(Host.BACK, 30);

        Host.waitFor(() -> playerState() != Player.STARTED);
        assertNotEquals(Player.STARTED, move(canvas, 1));
        assertEquals(4, canvas.steps);

        // A player that the phone could not make stays null: with the sound on, the move plays
        // nothing and still drives.
        Field player = GameCanvas.class.getDeclaredField("player");
        player.setAccessible(true);
        player.set(canvas, null);
        canvas.soundOn = true;
        Host.drive(2);
        assertEquals(5, canvas.steps);
    }
}
