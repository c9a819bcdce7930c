import org.junit.Test;

/** Job 5: level 1 is lost at 50 steps; the lose screen returns to the main menu by itself. */
public class LoseTest {
    @Test
    public void fiftyStepsOnLevelOneLose() {
        GameCanvas canvas = Host.toMenu();
        Host.key(Host.OK, 30);
        for (int i = 0; i < 25; i++) {
            Host.drive(0, 3);
        }
        Host.waitFor(() -> Host.screen() == 60);
        Host.waitFor(() -> Host.screen() == 20 && canvas.idle);
    }
}
