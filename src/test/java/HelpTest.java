/*
 * Opens the help list from the main menu and scrolls the first page to both ends. It then checks
 * that up wraps the list to the third page, which does not scroll.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 10: the help list opens three pages; a page scrolls between its first and last eight lines. */
public class HelpTest {
    @Test
    public void helpPagesOpenAndScroll() {
        GameCanvas canvas = Host.toMenu();
        Host.action(Host.DOWN);
        Host.action(Host.DOWN);
        Host.key(Host.OK, 24);
        Host.key(Host.OK, 25);
        Host.action(Host.UP);
        assertEquals(0, canvas.helpScroll);
        // This is the top line when the page's last eight lines show; the loop sends one down past
        // it to show the scroll stops there.
        int last = GameCanvas.helpText[0].length - 8;
        for (int i = 0; i <= last; i++) {
            Host.action(Host.DOWN);
        }
        assertEquals(last, canvas.helpScroll);
        Host.action(Host.UP);
        assertEquals(last - 1, canvas.helpScroll);
        Host.key(Host.BACK, 24);

        Host.action(Host.UP);
        assertEquals(2, canvas.helpPage);
        Host.key(Host.OK, 25);
        assertEquals(0, canvas.helpScroll);
        Host.action(Host.DOWN);
        assertEquals(0, canvas.helpScroll);
        Host.key(Host.BACK, 24);
        Host.key(Host.BACK, 20);
    }
}
