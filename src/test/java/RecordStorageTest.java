import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The store the jobs rest on: seeded fresh, values kept one per record, stores deleted. */
public class RecordStorageTest {
    @Test
    public void aFreshStoreReadsZeroAndKeepsWhatIsFlushed() {
        Host.toMenu(); // the game has opened its store and written nothing yet
        RecordStorage store = new RecordStorage();
        assertArrayEquals(new int[RecordStorage.recordCount], store.values);
        store.setValue(0, 1);
        store.setValue(46, 123);
        store.flush();
        RecordStorage again = new RecordStorage();
        assertEquals(1, again.values[0]);
        assertEquals(0, again.values[45]);
        assertEquals(123, again.values[46]);
    }

    @Test
    public void deleteStoreRemovesTheStore() throws Exception {
        Host.toMenu();
        RecordStore.openRecordStore("spare", true).closeRecordStore();
        RecordStorage.deleteStore("spare");
        String[] stores = RecordStore.listRecordStores();
        assertEquals(-1, stores == null ? -1 : java.util.Arrays.asList(stores).indexOf("spare"));
    }
}
