/*
 * Keeps strings between runs in RMS record stores. read and write swallow every exception, so a
 * failed read returns an empty string and a failed write is lost.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class Storage {

    // Each key is a record store of its own, holding the text in its first record
    public static String read(String key) {
        try {
            // Opening without create makes a missing key throw, so it reads as an empty string.
            RecordStore store = RecordStore.openRecordStore(key, false);
            String value = "";
            if (store.getNumRecords() > 0) {
                value = new String(store.getRecord(1));
            }
            store.closeRecordStore();
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    public static void write(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes();
            // Record 1 is replaced when it exists, so rewriting a key keeps a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
