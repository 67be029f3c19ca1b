/*
 * Persists clock settings, an optional session snapshot and ten ranked records as one byte blob in
 * storage slot 0. save writes and load reads the same field order: five clock bytes, then a
 * session flag. Only when that flag is set do the table, three counters and the best value follow.
 * Then come ten records of three bytes plus an int score, and finally two clock flags, so any
 * change to one method must be mirrored in the other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveStore {
   private static final byte[][] slotTable = new byte[][]{{28, 19, 21}, {20, 11, 13}, {12, 28, 31}, {11, 28, 15}, {11, 14, 28}, {25, 22, 1}, {15, 14, 25}, {23, 11, 30}, {33, 11, 15}, {29, 25, 16}};
   /**
    * Cached blob; after the first successful read or any save, load parses this instead of reading
    * storage again.
    */
   private static byte[] savedData;

   public static boolean load() {
      try {
         if (savedData == null) {
            savedData = CharWriter.loadBytes(0);
         }

         if (savedData == null) {
            throw new IOException();
         }

         DataInputStream in = new DataInputStream(new ByteArrayInputStream(savedData));
         Clock.setHours(in.readByte());
         Clock.setMinutes(in.readByte());
         Clock.setSeconds(in.readByte());
         Clock.setDay(in.readByte());
         Clock.setMonth(in.readByte());
         boolean hasSession = in.readBoolean();
         SaveSession.setActive(hasSession);
         int[][] table;
         int i;
         int j;
         if (hasSession) {
            // Row count and row lengths are stored as signed bytes, so only 0 to 127 round-trip; a
            // larger value reads back negative, the allocation throws and the catch below resets
            // everything.
            table = new int[in.readByte()][0];

            for(i = 0; i < table.length; ++i) {
               table[i] = new int[in.readByte()];

               for(j = 0; j < table[i].length; ++j) {
                  table[i][j] = in.readInt();
               }
            }

            SaveSession.setTable(table);
            SaveSession.setCounterA(in.readInt());
            SaveSession.setCounterB(in.readInt());
            SaveSession.setCounterC(in.readInt());
            GameController.setBestValue(in.readInt());
         }

         byte[] record = new byte[3];

         for(int slot = 0; slot < 10; ++slot) {
            for(j = 0; j < 3; ++j) {
               record[j] = in.readByte();
            }

            MenuScreen.setRecord(slot, record);
            MenuScreen.setScore(slot, in.readInt());
         }

         Clock.setAlarmOn(in.readBoolean());
         Clock.setHalfDay(in.readBoolean());
         return true;
      } catch (Exception e) {
         SaveSession.setActive(false);
         shuffleSlots();
         Clock.setHalfDay(true);
         save();
         return false;
      }
   }

   /**
    * Every exception is swallowed, so a failed save gives the caller no signal.
    */
   public static void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeByte(Clock.getHours());
         out.writeByte(Clock.getMinutes());
         out.writeByte(Clock.getSeconds());
         out.writeByte(Clock.getDay());
         out.writeByte(Clock.getMonth());
         if (SaveSession.isActive()) {
            out.writeBoolean(true);
            int[][] table = SaveSession.getTable();
            out.writeByte(table.length);

            for(int i = 0; i < table.length; ++i) {
               out.writeByte(table[i].length);

               for(int j = 0; j < table[i].length; ++j) {
                  out.writeInt(table[i][j]);
               }
            }

            out.writeInt(SaveSession.getCounterA());
            out.writeInt(SaveSession.getCounterB());
            out.writeInt(SaveSession.getCounterC());
            out.writeInt(GameController.getBestValue());
         } else {
            out.writeBoolean(false);
         }

         for(int slot = 0; slot < 10; ++slot) {
            byte[] record = MenuScreen.getRecord(slot);

            for(int j = 0; j < 3; ++j) {
               out.writeByte(record[j]);
            }

            out.writeInt(MenuScreen.getScore(slot));
         }

         out.writeBoolean(Clock.isAlarmOn());
         out.writeBoolean(Clock.isHalfDay());
         savedData = bytes.toByteArray();
         CharWriter.storeBytes(0, savedData);
      } catch (Exception e) {
      }

   }

   /**
    * Slot 0 always gets row 0 and 1,000,000; slots 1 to 9 get distinct random rows and scores
    * falling by 100,000 per slot, e.g. slot 3 gets 700,000 and slot 9 gets 100,000.
    */
   public static void shuffleSlots() {
      boolean[] used = new boolean[10];
      MenuScreen.setRecord(0, slotTable[0]);
      MenuScreen.setScore(0, 1000000);
      used[0] = true;

      for(int slot = 1; slot < 10; ++slot) {
         int pick;
         // Redraws until it hits a row index not yet handed out, so no row appears twice.
         do {
            pick = Random.nextInt(1, 9);
         } while(used[pick]);

         used[pick] = true;
         MenuScreen.setRecord(slot, slotTable[pick]);
         MenuScreen.setScore(slot, 1000000 - slot * 100000);
      }

   }
}
