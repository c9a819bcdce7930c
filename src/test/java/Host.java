import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs GameMIDlet in MicroEmulator's headless host, as the phone does, and drives it through the
 * host's key queue. One host per JVM, so each test class runs in its own fork.
 */
class Host {
    static GameCanvas canvas;

    static GameCanvas start() {
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"}));
        host.setDaemon(true);
        host.start();
        waitFor(() -> GameMIDlet.instance != null && GameMIDlet.instance.screen != null);
        canvas = GameMIDlet.instance.screen;
        waitFor(() -> MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == canvas);
        return canvas;
    }

    /** Starts the MIDlet and waits for the main menu. */
    static GameCanvas toMenu() {
        start();
        waitFor(() -> screen() == 20 && canvas.idle);
        return canvas;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; screen " + screen());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static int screen() {
        return canvas == null ? -1 : (Byte) field("screen");
    }

    static Object field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the screen takes keys (menu cursors settled, play past its first frames). */
    static void ready() {
        waitFor(() -> canvas.idle
                && ((Integer) field("animPhase") == 1 || screen() != 23 && screen() != 24 && screen() != 41)
                && (canvas.hintTimer > 2 || screen() != 30));
    }

    /** Sends a key code through the host's event queue once the screen takes keys. */
    static void key(int code) {
        ready();
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    /** Sends the key that the device maps to a game action (Canvas.UP, Canvas.FIRE, ...). */
    static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    /** Sends a key and waits for the given screen. */
    static void key(int code, int toScreen) {
        key(code);
        waitFor(() -> screen() == toScreen && canvas.idle);
    }

    static final int OK = -22;
    static final int BACK = -21;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;
    static final int FIRE = Canvas.FIRE;
}
