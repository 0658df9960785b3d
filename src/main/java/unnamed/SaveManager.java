/*
 * Keeps the game's save data in the record store "mapInforJunHun4". initRecords deletes and
 * rebuilds the store with ten default records, unless it already holds records and no reset is
 * asked for. readRecord and writeRecord get or replace one whole record by id, and countRecords
 * backs the check in initRecords. Every method opens and closes the store itself and prints any
 * failure instead of throwing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SaveManager {

   // Creates the save store with its default records unless it already holds records
   public final void initRecords(boolean reset) {
      // countRecords opens with create enabled, so a missing store is created empty, counts 0 and
      // is filled here.
      if (!reset && countRecords("mapInforJunHun4") != 0) {
         return;
      }
      try {
         Gfx.log("init rms!");
         Gfx.initStore();
         byte[] mapData = new byte[81];
         byte[] slotData = new byte[]{0, -1, -1, -1, -1, -1, -1, -1, -1};
         byte[] flagData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0};
         byte[] statusData = new byte[26];
         byte[] progressData = new byte[33];
         byte[] counterData = new byte[]{0, 0, 0};
         byte[] unlockData = new byte[]{1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
         byte[] itemData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
         byte[] extraData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
         String storeName = "mapInforJunHun4";

         try {
            String[] names = RecordStore.listRecordStores();

            // listRecordStores returns null when the MIDlet suite owns no stores, hence the null
            // check.
            for(int i = 0; names != null && i < names.length; ++i) {
               if (names[i].equals(storeName)) {
                  deleteStore(storeName);
               }
            }

            // Opening with create and then closing leaves an empty store, so the records added
            // below get ids starting from 1.
            RecordStore emptyStore = RecordStore.openRecordStore(storeName, true);
            emptyStore.closeRecordStore();
         } catch (Exception e) {
            e.printStackTrace();
         }

         RecordStore store = RecordStore.openRecordStore("mapInforJunHun4", true);
         // In a fresh store, ids follow insertion order: map data 1, separator 2, slot data 3,
         // flags 4, status 5, progress 6, counters 7, unlocks 8, items 9, extra 10. readRecord and
         // writeRecord address records by these ids.
         store.addRecord(mapData, 0, mapData.length);
         // String.getBytes uses the platform default encoding.
         byte[] separator = "|$|".getBytes();
         store.addRecord(separator, 0, separator.length);
         store.addRecord(slotData, 0, slotData.length);
         store.addRecord(flagData, 0, flagData.length);
         store.addRecord(statusData, 0, statusData.length);
         store.addRecord(progressData, 0, progressData.length);
         store.addRecord(counterData, 0, counterData.length);
         store.addRecord(unlockData, 0, unlockData.length);
         store.addRecord(itemData, 0, itemData.length);
         store.addRecord(extraData, 0, extraData.length);
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static byte[] readRecord(String storeName, int recordId, int offset, int length) {
      try {
         // The store is opened without create, so a missing store or an unknown id ends in the
         // catch and returns null.
         RecordStore store = RecordStore.openRecordStore(storeName, false);
         byte[] record = store.getRecord(recordId);
         byte[] firstByte = new byte[1];
         System.arraycopy(record, 0, firstByte, 0, firstByte.length);
         store.closeRecordStore();
         return record;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void deleteStore(String storeName) {
      try {
         String[] names = RecordStore.listRecordStores();

         for(int i = 0; i < names.length; ++i) {
            if (names[i].equals(storeName)) {
               RecordStore.deleteRecordStore(storeName);
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Replaces the whole record. setRecord throws for an id that does not exist, and the exception
    * is printed; since create is enabled, a missing store is created empty first.
    */
   public static void writeRecord(String storeName, int recordId, byte[] data) {
      try {
         RecordStore store = RecordStore.openRecordStore(storeName, true);
         store.setRecord(recordId, data, 0, data.length);
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private static int countRecords(String storeName) {
      int count = 0;

      try {
         RecordStore store = RecordStore.openRecordStore(storeName, true);
         count = store.getNumRecords();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Stays 0 when opening or counting fails, which initRecords reads as an empty store.
      return count;
   }
}
