/*
 * Passes level 1, turns the sound off, then restarts the MIDlet without seeding records. What the
 * new canvas shows therefore comes only from what the game saved.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 14: levels reached, their scores and the sound setting survive a restart. */
public class SavedProgressTest {
    @Test
    public void progressSurvivesARestart() {
        GameCanvas canvas = Host.toMenu();
        Host.key(Host.OK, 30);
        Host.drive(0, 5, 4, 1, 2, 3);
        Host.waitFor(() -> Host.screen() == 30 && canvas.level == 1 && canvas.idle);
        Host.key(Host.OK, 41);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 23);
        // Down in the sound menu turns the sound off.
        Host.action(Host.DOWN);
        Host.key(Host.BACK, 41);

        GameCanvas again = Host.restart();
        assertEquals(2, again.levelCount);
        assertFalse(again.soundOn);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
        Host.action(Host.RIGHT);
        // 44 is level 1's pass score: 50 - 6 for six moves.
        assertEquals(44, again.slotScores[1]);
    }
}
