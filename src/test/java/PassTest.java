import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 4: all cars home passes the level, scores it, saves the level reached and loads the next. */
public class PassTest {
    @Test
    public void solvingLevelOneScoresAndLoadsLevelTwo() {
        GameCanvas canvas = Host.toMenu();
        Host.key(Host.OK, 30);
        Host.drive(0, 5, 4, 1, 2, 3);
        Host.waitFor(() -> Host.screen() == 29);
        Host.onHost(() -> { }); // the frame that passed the level has saved it
        assertEquals(5, canvas.starCount);
        assertEquals(44, canvas.score);
        assertEquals(2, Host.record(1));
        assertEquals(44, Host.record(8));
        Host.waitFor(() -> canvas.displayScore == 44);
        Host.waitFor(() -> Host.screen() == 30 && canvas.idle);
        assertEquals(1, canvas.level);
        assertEquals(0, canvas.steps);
        assertEquals(canvas.levelData[1][0], canvas.laneCount);
    }
}
