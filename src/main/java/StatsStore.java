import javax.microedition.rms.RecordStore;

/**
 * Keeps the session stats string in one record of the record store "stats".
 */
final class StatsStore{
	private static final String NAME = "stats";

	static void save(String stats){
		try{
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			byte[] data = stats.getBytes();
			if(store.getNumRecords() == 0){
				store.addRecord(data, 0, data.length);
			}
			else{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch(Exception e){
			System.out.println("Error in saving stats"+e);
		}
	}

	// Returns null when nothing has been saved yet.
	static String load(){
		try{
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			String stats = (store.getNumRecords() == 0) ? null : new String(store.getRecord(1));
			store.closeRecordStore();
			return stats;
		}
		catch(Exception e){
			System.out.println("Error in loading stats"+e);
			return null;
		}
	}
}
