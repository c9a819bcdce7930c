/*
 * Checks the game's rules one at a time by setting canvas fields directly on the host's event
 * thread and calling its methods, instead of playing through menus. Each test starts from a fresh
 * level 0 game set up by play(). turn() holds the frame loop, so the screen finishTurn chooses can
 * be read before any frame moves it on.
 */
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the jobs rest on, run on the game's canvas in the host, on the host's event thread. */
public class RulesTest {
    /**
     * Shared by every test, since the host runs one MIDlet per JVM.
     */
    static GameCanvas canvas;

    @Before
    public void play() {
        canvas = Host.canvas == null ? Host.toMenu() : Host.canvas;
        // These writes run on the event thread, so no frame or key runs between them. newGame with
        // screen 30 puts the next test on level 0's board, and showNotify undoes a hideNotify left
        // by turn().
        Host.onHost(() -> {
            canvas.showNotify();
            canvas.level = 0;
            canvas.score = 0;
            canvas.newGame = true;
            canvas.setScreen((byte) 30);
        });
        Host.ready();
    }

    @Test
    public void digitsSoftKeysAndSomeCodesPassAndOthersBecomeGameActions() throws Exception {
        Method mapKey = GameCanvas.class.getDeclaredMethod("mapKey", int.class);
        mapKey.setAccessible(true);
        // Digits, both soft keys, 8, star and hash come back as they are.
        int[] unchanged = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', -21, -22, 8, '*', '#'};
        for (int code : unchanged) {
            assertEquals(code, mapKey.invoke(canvas, code));
        }
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        for (int action : actions) {
            assertEquals(action, mapKey.invoke(canvas, canvas.getKeyCode(action)));
        }
    }

    @Test
    public void theCursorStepsRoundTheRing() {
        // For up, down, left and right: the slot reached from each of the slots 0 to 5.
        int[][] reached = {{0, 0, 1, 0, 5, 0}, {3, 2, 3, 3, 3, 4}, {5, 5, 4, 4, 4, 5}, {1, 1, 2, 2, 2, 1}};
        // The device's game-action codes and the digit keys 2, 8, 4 and 6 must reach the same
        // slots.
        int[][] keys = {
            {canvas.getKeyCode(Canvas.UP), canvas.getKeyCode(Canvas.DOWN), canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.RIGHT)},
            {'2', '8', '4', '6'}};
        for (int[] keySet : keys) {
            for (int direction = 0; direction < 4; direction++) {
                for (int slot = 0; slot < 6; slot++) {
                    byte from = (byte) slot;
                    // Set on the event thread so the start slot is in place before the key is
                    // handled.
                    Host.onHost(() -> canvas.cursorSlot = from);
                    Host.key(keySet[direction]);
                    assertEquals("direction " + direction + " from " + slot, reached[direction][slot], canvas.cursorSlot);
                }
            }
        }
    }

    @Test
    public void selectingTheEmptySlotMovesNothing() {
        Host.cursorTo(3);
        // The digit 5 is sent as the select key; slot 3 is level 0's empty slot.
        Host.key('5');
        assertFalse(canvas.moving || canvas.carDone);
        assertEquals(0, canvas.slotTaken[3]);
        assertEquals(3, canvas.emptySlot);
    }

    @Test
    public void loadLevelBuildsTheBoardFromItsRow() {
        Host.onHost(() -> {
            // These are non-default values, so the asserts below show that loadLevel resets each
            // of them.
            canvas.steps = 7;
            canvas.carHighlight[2] = true;
            canvas.cursorSlot = 4;
            canvas.emptySlot = 1;
            canvas.loadLevel(5);
        });
        assertEquals(2, canvas.laneCount);
        assertArrayEquals(new byte[] {12, 14, 4, 0, 5, 9, 7, 10, 8}, canvas.laneRoads[0]);
        // Lanes are padded with 99 past their roads.
        assertArrayEquals(new byte[] {11, 99, 99, 99, 99, 99, 99, 99, 99}, canvas.laneRoads[1]);
        int[] slots = {0, 1, 2, 4, 5};
        int[] colours = {1, 5, 4, 2, 0};
        for (int car = 0; car < 5; car++) {
            // Each car's first four values are its slot, the value turn() copies in as its home
            // slot, and the slot's x and y from slotPositions.
            assertArrayEquals(new short[] {(short) slots[car], (short) colours[car], canvas.slotPositions[2 * slots[car]], canvas.slotPositions[2 * slots[car] + 1]},
                    java.util.Arrays.copyOf(canvas.carState[car], 4));
        }
        assertArrayEquals(new byte[] {1, 1, 1, 0, 1, 1}, canvas.slotTaken);
        assertArrayEquals(new boolean[6], canvas.carHighlight);
        assertEquals(0, canvas.steps);
        assertEquals(0, canvas.cursorSlot);
        assertEquals(3, canvas.emptySlot);
    }

    /** Ends a turn on the level with the score and step count given, the cars all home or not. */
    static int turn(int level, int score, int steps, boolean solved) {
        Host.onHost(() -> {
            canvas.hideNotify(); // holds the frames, so the screen stays as finishTurn left it
            canvas.newGame = false;
            canvas.setScreen((byte) 30);
            canvas.level = (byte) level;
            canvas.score = (short) score;
            canvas.loadLevel(level);
            for (short[] car : canvas.carState) {
                // When solved, sets each car's slot value to its second value, so all cars count
                // as home.
                car[0] = solved ? car[1] : car[0];
            }
            canvas.steps = (byte) steps;
            canvas.finishTurn();
        });
        // The screen is 29 for a pass, 30 while play goes on and 60 for a loss.
        return Host.screen();
    }

    @Test
    public void finishTurnScoresPassesAndLoses() {
        // Solved in 20 steps: 5 - 19 / 10 = 4 stars, 50 - 20 points, the new level saved with its score.
        assertEquals(29, turn(0, 10, 19, true));
        assertEquals(4, canvas.starCount);
        assertEquals(40, canvas.score);
        assertEquals(1, canvas.level);
        assertEquals(2, canvas.levelCount);
        assertEquals(2, Host.record(1));
        assertEquals(40, Host.record(8));
        // Level 1 is lost at 50 steps.
        assertEquals(30, turn(0, 0, 48, false));
        // With the step finishTurn counts, 48 makes 49 and plays on; 49 makes 50 and loses.
        assertEquals(60, turn(0, 0, 49, false));
        // A solved level that leaves the score at 0 loses.
        assertEquals(60, turn(1, 6, 55, true));
        // Past 100 steps loses.
        assertEquals(30, turn(1, 0, 99, false));
        assertEquals(60, turn(1, 0, 100, false));
    }

    @Test
    public void theLoseScreenTakesAKeyOnlyAfterThreeFrames() {
        assertEquals(60, turn(0, 0, 49, false));
        // This key is ignored because the frames are held, so endTimer has not passed 2.
        Host.key(Host.OK);
        assertEquals(60, Host.screen());
        // Restarts the frames so the lose screen's timer runs.
        canvas.showNotify();
        Host.waitFor(() -> canvas.endTimer > 2);
        Host.key(Host.OK, 20);
    }

    @Test
    public void aScoreEntersTheRankingsAboveTheFirstLowerOne() {
        Host.onHost(() -> {
            canvas.topScores = new short[] {90, 80, 70, 60, 50};
            canvas.score = 75;
            // 75 goes in above 70, the first lower score, and 50 drops off the end; records 2 to 6
            // keep the list.
            canvas.updateRanking();
        });
        short[] expected = {90, 80, 75, 70, 60};
        assertArrayEquals(expected, canvas.topScores);
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], Host.record(2 + i));
        }
        Host.onHost(() -> {
            // 10 is below all five scores, so the list stays as it is.
            canvas.score = 10;
            canvas.updateRanking();
        });
        assertArrayEquals(expected, canvas.topScores);
    }
}
