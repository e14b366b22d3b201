/*
 * Checks that the score table persists: entries added through one ArtRecordStore are read back by
 * a second one that loads the same record store. It also checks that a store whose first record
 * holds another value is reset to empty.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import Game.Phone;

public class ArtRecordStoreTest {
   /**
    * Phone.start runs first so the emulator and its in-memory record stores exist before the store
    * is deleted and loaded afresh.
    */
   private static ArtRecordStore emptyStore() throws Exception {
      Phone.start();
      RecordStore.deleteRecordStore("ArtRecord");
      ArtRecordStore store = new ArtRecordStore();
      store.load();
      return store;
   }

   /**
    * A 7-byte name, the same size commandAction pads to, holding a single letter.
    */
   private static byte[] entry(char name) {
      return new byte[]{(byte)name, 0, 0, 0, 0, 0, 0};
   }

   @Test
   public void addEntryKeepsFiveScoresHighToLowAndSavesThem() throws Exception {
      ArtRecordStore store = emptyStore();
      // Six entries go into five slots. The lowest, 5, is left out, and of the two scores of 40,
      // the earlier C stays ahead of D.
      store.addEntry(30, entry('A'));
      store.addEntry(50, entry('B'));
      store.addEntry(40, entry('C'));
      store.addEntry(40, entry('D'));
      store.addEntry(10, entry('E'));
      store.addEntry(5, entry('F'));
      ArtRecordStore again = new ArtRecordStore();
      again.load();
      assertArrayEquals(new int[]{50, 40, 40, 30, 10}, again.scores);
      String names = "";
      for(int slot = 0; slot < 5; ++slot) {
         names += (char)again.slots[slot][0];
      }

      assertEquals("BCDAE", names);
   }

   @Test
   public void storeOfAnotherVersionIsReset() throws Exception {
      emptyStore().addEntry(70, entry('A'));
      RecordStore records = RecordStore.openRecordStore("ArtRecord", false);
      // Record 1 is overwritten with 1 where load had written 2.
      records.setRecord(1, new byte[]{1}, 0, 1);
      records.closeRecordStore();
      ArtRecordStore again = new ArtRecordStore();
      again.load();
      // The reset leaves every score at zero, writes 2 back to record 1, and writes a blank 7-byte
      // name to record 2.
      assertArrayEquals(new int[5], again.scores);
      records = RecordStore.openRecordStore("ArtRecord", false);
      assertArrayEquals(new byte[]{2}, records.getRecord(1));
      assertArrayEquals(new byte[7], records.getRecord(2));
      records.closeRecordStore();
   }
}
