/*
 * Seeds three levels reached and scores in records 7 to 9. It checks that the cursor wraps from
 * slot 1 to 3, that reopening resets it, and the score each level starts from.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 8: level select cycles the levels reached with their saved scores and plays one from its score. */
public class LevelSelectTest {
    @Test
    public void levelSelectCyclesTheLevelsReachedAndPlaysOne() {
        GameCanvas canvas = Host.restart(1, 3, 7, 12, 8, 30, 9, 55);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
        // Left from slot 1 wraps to slot 3, which shows record 9's 55.
        Host.action(Host.LEFT);
        assertEquals(3, canvas.selectedSlot);
        assertEquals(55, canvas.slotScores[2]);
        Host.action(Host.RIGHT);
        assertEquals(1, canvas.selectedSlot);
        Host.action(Host.RIGHT);
        assertEquals(2, canvas.selectedSlot);
        assertEquals(30, canvas.slotScores[1]);
        Host.key(Host.BACK, 20);
        Host.key(Host.OK, 22);
        assertEquals(1, canvas.selectedSlot);
        Host.key(Host.OK, 30);
        assertEquals(0, canvas.level);
        // Level 1 starts at 0 although record 7 holds 12.
        assertEquals(0, canvas.score);

        Host.key(Host.OK, 41);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
        // Slot 3 again, reached this time through the game menu's level select.
        Host.action(Host.LEFT);
        Host.key(Host.OK, 30);
        assertEquals(2, canvas.level);
        assertEquals(55, canvas.score);
    }
}
