/*
 * Drives the in-play menu through the host. The menu opens from the play screen, its cursor wraps,
 * and each item is checked by the screen or step count it leaves. A restart with record 1 set
 * shows the longer menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 7: the game menu resumes, restarts, opens help and the main menu; it wraps over six or seven items. */
public class GameMenuTest {
    @Test
    public void theGameMenuResumesRestartsAndOpensItsItems() {
        GameCanvas canvas = Host.toMenu();
        Host.key(Host.OK, 30);
        Host.drive(0);
        Host.key(Host.OK, 41);
        // From item 0, up wraps to the last of six items.
        Host.action(Host.UP);
        assertEquals(5, canvas.gameMenuIndex);
        Host.action(Host.DOWN);
        assertEquals(0, canvas.gameMenuIndex);
        Host.key(Host.BACK, 30);
        assertEquals(1, canvas.steps);
        Host.key(Host.OK, 41);
        Host.key(Host.OK, 30);
        assertEquals(1, canvas.steps);
        Host.key(Host.OK, 41);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 30);
        // Item 1 restarts the level, so the one step made is gone.
        assertEquals(0, canvas.steps);
        Host.key(Host.OK, 41);
        Host.action(Host.UP);
        Host.action(Host.UP);
        Host.action(Host.UP);
        Host.key(Host.OK, 24);
        Host.key(Host.BACK, 41);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 20);

        canvas = Host.restart(1, 1);
        Host.key(Host.OK, 30);
        Host.key(Host.OK, 41);
        Host.action(Host.UP);
        assertEquals(6, canvas.gameMenuIndex);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
        Host.key(Host.BACK, 41);
    }
}
