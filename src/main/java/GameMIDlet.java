/*
 * Serves as the application entry point. It builds the game canvas, shows it on start, tracks
 * pause state, and offers a static exit that works through the instance saved by the constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    static GameMIDlet instance;
    /**
     * The canvas is built in the field initialiser, before the constructor body stores instance.
     */
    GameCanvas screen = new GameCanvas(this);
    public boolean paused = false;

    public GameMIDlet() {
        super();
        instance = this;
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(screen);
        paused = false;
    }

    public void pauseApp() {
        paused = true;
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

}
