/*
 * Keeps 47 integer settings in a MIDP record store, reads them once at construction and writes
 * them back on demand. Each value is stored as decimal text in its own record, with values[m] in
 * record m + 1. setValue marks an index dirty, flush rewrites only the dirty records and then
 * clears every flag, and close flushes before closing the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {
    private static final String storeName = "data8";
    public static final int firstIndex = 0;
    public static final int recordCount = 47;
    private static final int slotCount = 47;
    private String[] names = new String[0];
    public int[] values = new int[recordCount];
    private boolean[] dirty;
    private RecordStore store = null;

    public RecordStorage() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // When fewer than 47 records exist, it appends recordCount + 1 records holding the
            // single byte '0', whatever the current count is.
            if(store.getNumRecords() < slotCount) {
                byte[] b = {'0'};
                for(int i = 0; i <= recordCount; i++) {
                    store.addRecord(b, 0, 1);
                }
            }
        } catch(Exception e) {}
        // Record IDs start at 1, so reading begins one past firstIndex. The names loop runs zero
        // times, so names stays empty.
        int i = firstIndex + 1;
        for(int m = 0; m < 0; m++) {
            names[m] = readRecord(i++);
        }
        for(int m = 0; m < recordCount; m++) {
            values[m] = readValue(i++);
        }
        dirty = new boolean[recordCount];
        for(int m = 0; m < recordCount; m++) {
            dirty[m] = false;
        }
    }

    public void setName(int i, String s) {
        names[i] = s;
        dirty[0 + i] = true;
    }

    public void setValue(int i, int j) {
        values[i] = j;
        dirty[0 + i] = true;
    }

    private void writeRecord(int i, String s) {
        byte[] b;
        b = s.getBytes();
        try {
            store.setRecord(i, b, 0, b.length);
        } catch(RecordStoreException e) {
            return;
        }
        return;
    }

    private String readRecord(int i) {
        byte[] b;
        try {
            String s = "";
            b = store.getRecord(i);
            if(b == null) {
                return "0";
            }
            // Each byte becomes one char, which keeps ASCII digits intact.
            for(int k = 0; k < b.length; k++) {
                s = s + (char)b[k];
            }
            return s;
        } catch(RecordStoreException e) {}
        // A failed read yields null, which parseInt turns into 0.
        return null;
    }

    int readValue(int i) {
        return parseInt(readRecord(i));
    }

    /**
     * Parses plain decimal with no sign handling or validation: "123" builds up as 1, then 12,
     * then 123.
     */
    private int parseInt(String s) {
        if(s == null) {
            return 0;
        }
        int i = 0;
        for(int j = 0; j < s.length(); j++) {
            i = i * 10 + (s.charAt(j) - 48);
        }
        return i;
    }

    public void flush() {
        int i = firstIndex;
        for(int k = 0; k < 0; k++) {
            if(dirty[i++]) {
                writeRecord(i, names[k]);
            }
        }
        for(int k = 0; k < recordCount; k++) {
            // i is read and then incremented, so dirty[k] is checked and values[k] goes to record
            // k + 1. For example, k = 0 writes record 1, which matches the read order.
            if(dirty[i++]) {
                writeRecord(i, ("" + values[k]));
            }
        }
        // Flags are cleared even when a write failed, because writeRecord ignores store errors.
        for(int k = 0; k < recordCount; k++) {
            dirty[k] = false;
        }
    }

    public void close() {
        flush();
        if(store == null) {
            return;
        }
        try {
            store.closeRecordStore();
            store = null;
            System.gc();
        } catch(Exception e) {}
    }

    public static void deleteStore(String s) {
        try {
            RecordStore.deleteRecordStore(s);
        } catch(Exception e) {}
    }
}
