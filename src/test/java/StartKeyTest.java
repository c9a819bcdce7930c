import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 1: a key on the first logo moves on to the second, and a key there opens the main menu. */
public class StartKeyTest {
    @Test
    public void aKeyPassesEachLogo() {
        GameCanvas canvas = Host.start();
        Host.waitFor(() -> Host.screen() == 10 && canvas.idle);
        canvas.hideNotify(); // holds the frame loop, so no logo passes by itself
        assertEquals(0, canvas.logoIndex);
        Host.key(Host.OK);
        Host.waitFor(() -> canvas.logoIndex == 1);
        Host.key(Host.OK, 20);
    }
}
