/*
 * Seeds 40 levels reached and a score of 100 in record 46, then plays level 40 to a win. It checks
 * that the score is ranked and that level select still ends at slot 40.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 6: passing level 40 shows the win screen and ranks the score; nothing past level 40 is reached. */
public class WinTest {
    @Test
    public void passingTheLastLevelWinsAndRanksTheScore() {
        Host.start();
        GameCanvas canvas = Host.restart(1, 40, 7 + 39, 100);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
        // Up from slot 1 wraps to the last slot.
        Host.action(Host.UP);
        assertEquals(40, canvas.selectedSlot);
        Host.key(Host.OK, 30);
        assertEquals(39, canvas.level);
        assertEquals(100, canvas.score);

        Host.drive(2, 4, 1, 0, 5, 2, 4, 1, 0, 5, 2, 3, 4, 1, 0, 5, 2, 4, 1, 0, 5, 2, 3, 4, 1, 0, 5, 2, 3);
        Host.waitFor(() -> Host.screen() == 50);
        Host.onHost(() -> { }); // the frame that showed the win screen ranks the score
        assertEquals(3, canvas.starCount);
        // 29 moves give 5 - 28 / 10 = 3 stars and 100 + 50 - 29 = 121 points.
        assertEquals(121, canvas.topScores[0]);
        assertEquals(121, Host.record(2));
        assertEquals(40, canvas.levelCount);
        assertEquals(40, Host.record(1));

        Host.waitFor(() -> Host.screen() == 20 && canvas.idle);
        assertEquals(1, canvas.menuIndex);
        Host.key(Host.OK, 22);
        Host.action(Host.UP);
        assertEquals(40, canvas.selectedSlot);
        Host.action(Host.DOWN);
        // Down from slot 40 wraps to 1, so no slot past 40 exists.
        assertEquals(1, canvas.selectedSlot);
        Host.action(Host.UP);
        Host.key(Host.OK, 30);
        assertEquals(39, canvas.level);
    }
}
