import org.junit.Test;

import static org.junit.Assert.assertNull;

/** Job 13: the exit item of either menu, and GameMIDlet.exitApp, end the MIDlet. */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        Host.toMenu();
        Host.action(Host.UP);
        Host.key(Host.OK);
        Host.waitFor(Host::ended);

        Host.restart();
        Host.key(Host.OK, 30);
        Host.key(Host.OK, 41);
        Host.action(Host.UP);
        Host.key(Host.OK);
        Host.waitFor(Host::ended);

        Host.restart();
        GameMIDlet.exitApp();
        assertNull(GameMIDlet.instance);
        Host.waitFor(Host::ended);
    }
}
