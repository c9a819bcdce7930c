import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** Jobs 11 and 12: the rankings show the five saved top scores; the credits open; back returns. */
public class ListScreensTest {
    @Test
    public void rankingsShowTheSavedTopScores() {
        GameCanvas canvas = Host.restart(2, 90, 3, 80, 4, 70, 5, 60, 6, 50);
        Host.action(Host.UP);
        Host.action(Host.UP);
        Host.action(Host.UP);
        Host.key(Host.OK, 26);
        assertArrayEquals(new short[] {90, 80, 70, 60, 50}, canvas.topScores);
        Host.key(Host.BACK, 20);
    }

    @Test
    public void creditsOpenAndGoBack() {
        Host.restart();
        Host.action(Host.UP);
        Host.action(Host.UP);
        Host.key(Host.OK, 27);
        Host.key(Host.BACK, 20);
    }
}
