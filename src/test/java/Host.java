import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs GameMIDlet in MicroEmulator's headless host, as the phone does, and drives it through the
 * host's event queue. One host per JVM, so each test class runs in its own fork.
 */
class Host {
    static GameMIDlet midlet;
    static GameCanvas canvas;
    /** The display of the MIDlet last shown, taken while the host still holds it. */
    static Display display;

    static final int OK = -22;
    static final int BACK = -21;
    static final int FIRE = Canvas.FIRE;
    static final int UP = Canvas.UP;
    static final int DOWN = Canvas.DOWN;
    static final int LEFT = Canvas.LEFT;
    static final int RIGHT = Canvas.RIGHT;

    /** Starts the MIDlet in the host and waits until its canvas is shown. */
    static GameCanvas start() {
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"}));
        host.setDaemon(true);
        host.start();
        return shown(null);
    }

    private static GameCanvas shown(GameMIDlet old) {
        waitFor(() -> GameMIDlet.instance != null && GameMIDlet.instance != old && GameMIDlet.instance.screen != null);
        midlet = GameMIDlet.instance;
        canvas = midlet.screen;
        waitFor(() -> current() == canvas);
        display = Display.getDisplay(midlet);
        return canvas;
    }

    /** Starts the MIDlet if this JVM has not, and waits for the main menu. */
    static GameCanvas toMenu() {
        if (canvas == null) {
            start();
        }
        waitFor(() -> screen() == 20 && canvas.idle);
        return canvas;
    }

    /**
     * Writes the given (record, value) pairs into the game's store, ends the MIDlet and starts it
     * again in the same host, up to its main menu.
     */
    static GameCanvas restart(int... records) {
        if (canvas == null) {
            start();
        }
        RecordStorage store = new RecordStorage();
        for (int i = 0; i < records.length; i += 2) {
            store.setValue(records[i], records[i + 1]);
        }
        store.flush();
        if (!ended()) {
            midlet.notifyDestroyed();
        }
        waitFor(Host::launcherShown);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        shown(midlet);
        return toMenu();
    }

    /** True once the MIDlet last started has called notifyDestroyed, as the host records it. */
    static boolean ended() {
        return (Boolean) field(MIDlet.class, midlet, "destroyed");
    }

    /**
     * True once the host has finished ending the last MIDlet: its own launcher MIDlet is current
     * and has shown its screen, so it can no longer take the display from the next MIDlet.
     */
    static boolean launcherShown() {
        MIDletContext context = MIDletBridge.getMIDletContext();
        return context != null && context.isLauncher() && current() != null;
    }

    /** The screen the host shows for the MIDlet it runs now, or null while it shows none. */
    static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out on screen " + screen());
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
        return field(GameCanvas.class, canvas, name);
    }

    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the code on the host's event thread, in turn with keys and paint, and waits for it, or
     * for the MIDlet's end, after which the host may run nothing more for it.
     */
    static void onHost(Runnable code) {
        boolean[] done = {false};
        display.callSerially(() -> {
            code.run();
            done[0] = true;
        });
        waitFor(() -> done[0] || ended());
    }

    /** Waits until the screen takes keys (menu cursors settled, play past its first frames). */
    static void ready() {
        waitFor(() -> canvas.idle
                && ((Integer) field("animPhase") == 1 || screen() != 23 && screen() != 24 && screen() != 41)
                && (canvas.hintTimer > 2 || screen() != 30));
    }

    /** Sends a key code through the host's key queue once the screen takes keys; returns once handled. */
    static void key(int code) {
        ready();
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        onHost(() -> { });
    }

    /** Sends a key and waits for the given screen to be set up. */
    static void key(int code, int toScreen) {
        key(code);
        waitFor(() -> screen() == toScreen && canvas.idle);
    }

    /** Sends the key that the device gives the game action (Canvas.UP, Canvas.FIRE, ...). */
    static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    /** Moves the play cursor clockwise round the ring to the slot. */
    static void cursorTo(int slot) {
        int[] clockwise = {Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT, Canvas.UP, Canvas.UP};
        while (canvas.cursorSlot != slot) {
            action(clockwise[canvas.cursorSlot]);
        }
    }

    /** Drives the car in each slot in turn into the empty slot, each move finished before the next. */
    static void drive(int... slots) {
        for (int slot : slots) {
            cursorTo(slot);
            int steps = canvas.steps;
            action(Canvas.FIRE);
            waitFor(() -> canvas.steps == steps + 1 || screen() != 30);
        }
    }

    /** Reads a value from the game's store as the game does, in a new RecordStorage. */
    static int record(int index) {
        return new RecordStorage().values[index];
    }
}
