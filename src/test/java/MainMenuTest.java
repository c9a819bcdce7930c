import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 2: the main menu wraps over six items, seven once a level is reached; OK opens the item. */
public class MainMenuTest {
    @Test
    public void theMenuWrapsAndOpensItsItems() {
        GameCanvas canvas = Host.toMenu();
        Host.action(Host.UP);
        assertEquals(5, canvas.menuIndex);
        Host.action(Host.DOWN);
        assertEquals(0, canvas.menuIndex);
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 24);

        canvas = Host.restart(1, 1);
        Host.action(Host.UP);
        assertEquals(6, canvas.menuIndex);
        Host.action(Host.DOWN);
        assertEquals(0, canvas.menuIndex);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 22);
    }
}
