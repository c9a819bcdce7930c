import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 1: the MIDlet opens on two logos that pass by themselves, then the main menu. */
public class StartTest {
    @Test
    public void logosPassByThemselvesToTheMainMenu() {
        GameCanvas canvas = Host.start();
        Host.waitFor(() -> Host.screen() == 10 && canvas.logoIndex == 1);
        Host.waitFor(() -> Host.screen() == 20 && canvas.idle);
        assertNotNull(canvas.softKeyImage.image);
        assertEquals(4, canvas.softKeyImage.frameRows);
    }
}
