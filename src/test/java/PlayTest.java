import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Job 3: new game loads level 1; select drives a car into the empty slot along a road of the level. */
public class PlayTest {
    @Test
    public void aCarDrivesIntoTheEmptySlotOnlyAlongARoad() {
        GameCanvas canvas = Host.toMenu();
        Host.key(Host.OK, 30);
        assertEquals(0, canvas.level);
        assertEquals(3, canvas.laneCount);
        assertArrayEquals(new byte[] {0, 2, 4, 5, 9, 12, 14}, canvas.laneRoads[0]);
        assertEquals(3, canvas.emptySlot);

        // Level 1 has no road between slots 1 and 3: nothing moves.
        Host.cursorTo(1);
        Host.action(Host.FIRE);
        assertEquals(false, canvas.moving);
        assertEquals(0, canvas.steps);

        // Slot 0 joins slot 3 (road 2): the car drives there and slot 0 is the new empty slot.
        Host.cursorTo(0);
        short[] car = canvas.carState[0];
        Host.drive(0);
        assertEquals(1, canvas.steps);
        assertEquals(3, car[0]);
        assertEquals(canvas.slotPositions[6], car[2]);
        assertEquals(canvas.slotPositions[7], car[3]);
        assertEquals(0, canvas.emptySlot);
        // The cars in slots 1 and 5, joined to slot 0 by roads, turn toward it.
        assertEquals(canvas.facingToward((byte) 1, (byte) 0), canvas.carState[1][5]);
        assertEquals(canvas.facingToward((byte) 5, (byte) 0), canvas.carState[4][5]);
    }
}
