import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: hidden by the host, the canvas stops its frames; the host's resume shows it and they go on. */
public class PauseTest {
    @Test
    public void framesStopWhileHiddenAndGoOnAfterResume() throws Exception {
        GameCanvas canvas = Host.start();
        Host.waitFor(() -> Host.screen() == 10 && canvas.idle);
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        assertTrue(GameMIDlet.instance.paused);
        Host.onHost(() -> Display.getDisplay(GameMIDlet.instance).setCurrent(new Form("call")));
        Host.waitFor(() -> canvas.paused);
        int timer = canvas.logoTimer;
        Thread.sleep(1500); // far longer than the nine frames a logo lasts
        assertEquals(timer, canvas.logoTimer);
        assertEquals(0, canvas.logoIndex);

        host.startApp();
        assertFalse(GameMIDlet.instance.paused);
        Host.waitFor(() -> !canvas.paused);
        Host.waitFor(() -> Host.screen() == 20 && canvas.idle);
    }
}
