/*
 * Keeps one byte array per named record store, written to the store's first record and read back
 * from it. Both methods report failure only through their result, false or null, and close any
 * store they opened.
 */
import javax.microedition.rms.RecordStore;

public final class SaveStore {
	public static final boolean save(String name, byte[] data) {
		RecordStore store = null;
		boolean ok = false;
		try {
			// Writes only when twice the data's size is free.
			if((store = RecordStore.openRecordStore(name, true)).getSizeAvailable() >= data.length * 2) {
				if(store.getNumRecords() < 1) {
					store.addRecord(data, 0, data.length);
					ok = true;
				} else {
					store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
					ok = true;
				}
			}
		} catch(Exception ex) {}
		if(store != null) {
			try {
				store.closeRecordStore();
			} catch(Exception ex) {}
		}
		return ok;
	}

	public static final byte[] load(String name) {
		RecordStore store = null;
		byte[] record = null;
		try {
			record = (store = RecordStore.openRecordStore(name, false)).enumerateRecords(null, null, false).nextRecord();
		} catch(Exception ex) {}
		if(store != null) {
			try {
				store.closeRecordStore();
			} catch(Exception ex) {}
		}
		return record;
	}
}
