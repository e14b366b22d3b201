/*
 * Persists a five-entry high-score table, settings bytes and an id string in the ArtRecord record
 * store. Records sit at fixed ids: 1 holds a format byte of 2, ids 2 to 6 hold the five entry
 * arrays, 7 holds the five scores packed 4 bytes each, 8 holds the flags and 9 holds the token.
 * load reads them into the public fields and falls back to reset, which recreates the store with
 * defaults, when the format byte differs or any read fails. addEntry inserts a score, writes the
 * table through save and then reloads it.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class ArtRecordStore {
   /**
    * Each slot is 7 bytes after reset; addEntry stores the caller's array itself, so its length
    * goes to the store as is.
    */
   public byte[][] slots = new byte[5][7];
   public int[] scores = new int[5];
   public byte[] flags = new byte[4];
   /**
    * Seeded from the clock and used only to pad the token in reset.
    */
   public Random random = new Random(System.currentTimeMillis());
   public String token = "";

   /**
    * Scores are kept in descending order. A new score goes below every greater or equal one, so it
    * lands after equal scores. If all five are greater or equal, nothing changes. The last entry
    * drops off, and the lower bound of 1 keeps pos - 1 from going negative.
    */
   public final void addEntry(int score, byte[] entry) {
      // Stays 0 when no score is greater or equal, which puts the new score on top.
      int insertAt = 0;

      // Scanning up from the bottom finds the lowest entry still greater or equal, and the new
      // score goes just under it. Example: scores 90,70,50,30,10 with a new 60 give insertAt 2.
      for(int pos = 4; pos >= 0; --pos) {
         if (this.scores[pos] >= score) {
            insertAt = pos + 1;
            break;
         }
      }

      if (insertAt < 5) {
         int lowest = insertAt > 0 ? insertAt : 1;

         // Shifts entries from insertAt down by one and overwrites the old fifth entry; in the
         // example 10 is lost and the table becomes 90,70,60,50,30.
         for(int pos = 4; pos >= lowest; --pos) {
            this.scores[pos] = this.scores[pos - 1];
            this.slots[pos] = this.slots[pos - 1];
         }

         this.scores[insertAt] = score;
         this.slots[insertAt] = entry;
         this.save();
         // Re-reading makes the fields match the stored copy, and a failed read falls back to
         // reset.
         this.load();
      }
   }

   public final void load() {
      RecordStore store = null;

      try {
         // Opening with create set to false throws when the store is absent, which leads through
         // the catch to reset.
         store = RecordStore.openRecordStore("ArtRecord", false);
         byte[] header = store.getRecord(1);
         if (header[0] != 2) {
            // Reset deletes the store, which fails while it is open.
            store.closeRecordStore();
            this.reset();
            return;
         } else {
            for(int slot = 0; slot < 5; ++slot) {
               this.slots[slot] = store.getRecord(slot + 2);
            }

            byte[] scoreData = store.getRecord(7);
            // flags takes the stored array as is, so its length follows the record.
            this.flags = store.getRecord(8);
            // Decoded with the platform default encoding, which matches getBytes in save and
            // reset.
            this.token = new String(store.getRecord(9));
            int offset = 0;

            for(int slot = 0; slot < 5; ++slot) {
               this.scores[slot] = readInt(scoreData, offset);
               offset += 4;
            }
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("load all: " + e);

         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }

         this.reset();
      }
   }

   public final void save() {
      RecordStore store = null;

      try {
         // save does not create the store; setRecord needs the nine record ids to exist already,
         // as load or reset leaves them.
         store = RecordStore.openRecordStore("ArtRecord", false);
         byte[] data = new byte[1];
         data[0] = 2;
         store.setRecord(1, data, 0, data.length);
         store.setRecord(2, this.slots[0], 0, this.slots[0].length);
         store.setRecord(3, this.slots[1], 0, this.slots[1].length);
         store.setRecord(4, this.slots[2], 0, this.slots[2].length);
         store.setRecord(5, this.slots[3], 0, this.slots[3].length);
         store.setRecord(6, this.slots[4], 0, this.slots[4].length);
         int size = this.scores.length * 4;
         int offset = 0;
         data = new byte[size];

         for(int slot = 0; slot < this.scores.length; ++slot) {
            writeInt(this.scores[slot], data, offset);
            offset += 4;
         }

         store.setRecord(7, data, 0, data.length);
         store.setRecord(8, this.flags, 0, this.flags.length);
         byte[] tokenBytes = this.token.getBytes();
         store.setRecord(9, tokenBytes, 0, tokenBytes.length);
         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("save all: " + e);

         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }
      }
   }

   private void reset() {
      try {
         RecordStore.deleteRecordStore("ArtRecord");
      } catch (Exception e) {
         System.out.println("RMS: " + e.toString());
      }

      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("ArtRecord", true);
         // Nine empty records are added first so that ids 1 to 9 exist, since a new record store
         // numbers records from 1.
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         store.addRecord(null, 0, 0);
         byte[] header = new byte[1];
         header[0] = 2;
         store.setRecord(1, header, 0, header.length);
         byte[] data = new byte[]{0, 0, 0, 0, 0, 0, 0};
         store.setRecord(2, data, 0, data.length);
         store.setRecord(3, data, 0, data.length);
         store.setRecord(4, data, 0, data.length);
         store.setRecord(5, data, 0, data.length);
         store.setRecord(6, data, 0, data.length);

         int slot;
         for(slot = 0; slot < 5; ++slot) {
            // All five slots share the one zeroed array.
            this.slots[slot] = data;
            this.scores[slot] = 0;
         }

         int size = this.scores.length * 4;
         int offset = 0;
         data = new byte[size];

         for(slot = 0; slot < this.scores.length; ++slot) {
            writeInt(this.scores[slot], data, offset);
            offset += 4;
         }

         store.setRecord(7, data, 0, data.length);
         // Default flags are 1,1,0,1.
         this.flags[0] = 1;
         this.flags[1] = 1;
         this.flags[2] = 0;
         this.flags[3] = 1;
         store.setRecord(8, this.flags, 0, this.flags.length);

         // pad the id with random leading digits up to 25 characters
         this.token = "" + System.currentTimeMillis();
         while(this.token.length() < 25) {
            // Each pass prepends one digit from 0 to 8, because the absolute value of a remainder
            // by 9 is below 9; the clock digits stay at the end.
            this.token = "" + Math.abs(this.random.nextInt() % 9) + this.token;
         }

         byte[] tokenBytes = this.token.getBytes();
         store.setRecord(9, tokenBytes, 0, tokenBytes.length);
         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("reset rms: " + e);

         try {
            store.closeRecordStore();
         } catch (Exception closeError) {
         }
      }
   }

   /**
    * Rebuilds four little-endian unsigned bytes into an int and then subtracts MIN_VALUE to undo
    * the sign flip made by writeInt. Example: bytes 05 00 00 80 give 0x80000005, which wraps to 5.
    */
   private static int readInt(byte[] data, int offset) {
      int value = 0;

      for(int pos = 0; pos < 4; ++pos) {
         int part = data[offset + pos];
         if (part < 0) {
            part += 256;
         }

         value += part << pos * 8;
      }

      return value - Integer.MIN_VALUE;
   }

   /**
    * Subtracting MIN_VALUE wraps around and flips the sign bit, and the low byte is written first.
    * Example: 5 becomes 0x80000005 and is stored as 05 00 00 80, while 0 is stored as 00 00 00 80.
    */
   private static void writeInt(int value, byte[] data, int offset) {
      value -= Integer.MIN_VALUE;

      for(int pos = 0; pos < 4; ++pos) {
         data[offset + pos] = (byte)(value & 255);
         value >>= 8;
      }

   }
}
