/*
 * Persists one value per named record store, kept as the first record the store enumerates. Byte
 * arrays are stored directly, and ints are stored as 4-byte arrays on top of that. Each call opens
 * the store, creating it when absent, and closes it again. Failures are logged instead of thrown,
 * and reads then fall back to the caller's default.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStorage {

  private RecordStorage() {
  }

  public static void writeInt(String storageId, int i) {
    writeBytes(storageId, intToBytes(i));
  }

  /**
   * readBytes returns null after a failure, so the default is decoded instead; a stored record
   * that is not 4 bytes long decodes as 0.
   */
  public static int readInt(String storageId, int defaultVal) {
    int retVal = 0;
    byte[] defaultArr = intToBytes(defaultVal);
    byte[] readArr = readBytes(storageId, defaultArr);
    retVal = bytesToInt((readArr == null) ? defaultArr : readArr);
    return retVal;
  }

  /**
   * Little-endian: arr[0] holds the lowest byte. Example: 300 becomes {44, 1, 0, 0}.
   */
  private static byte[] intToBytes(int i) {
    byte[] arr = new byte[4];
    arr[3] = (byte) ((i & 0xFF000000) >>> 24);
    arr[2] = (byte) ((i & 0x00FF0000) >>> 16);
    arr[1] = (byte) ((i & 0x0000FF00) >>> 8);
    arr[0] = (byte) ((i & 0x000000FF));
    return arr;
  }

  private static int bytesToInt(byte[] bytes) {
    int retVal = 0;
    int intVal = 0;

    if(bytes.length != 4) {
      Logger.log(0, "Storage: Conversion impossible.");
      return 0;
    }

    // Adding 256 and masking turns a signed byte into 0..255, for example -1 into 255, so bytes
    // above 127 do not sign-extend into the higher bits.
    intVal = (bytes[3]+256) & 0xFF;
    retVal += intVal << 24;
    intVal = (bytes[2]+256) & 0xFF;
    retVal += intVal << 16;
    intVal = (bytes[1]+256) & 0xFF;
    retVal += intVal << 8;
    intVal = (bytes[0]+256) & 0xFF;
    retVal += intVal;

    return retVal;
  }

  public static byte[] readBytes(String storageId, byte[] defaultVal) {
    RecordStore rms = null;
    byte[] retVal = null;

    try {
      rms = RecordStore.openRecordStore(storageId, true);
    } catch(Exception e) {
      Logger.log(0, "EXCEPTION in Storage.readArray: openRecordStore failed." + e.toString());
      return null;
    }

    if(rms != null) {
      try {
        RecordEnumeration re;
        int nextRecordId;

        try {
          re = rms.enumerateRecords(null, null, false);
          nextRecordId = re.nextRecordId();
        } catch(InvalidRecordIDException ire) {
          rms.addRecord(defaultVal, 0, defaultVal.length);
          re = rms.enumerateRecords(null, null, false);
          nextRecordId = re.nextRecordId();
        }

        retVal = rms.getRecord(nextRecordId);
        rms.closeRecordStore();
      } catch(Exception e) {
        Logger.log(0, "EXCEPTION in Storage.readArray: ops failed." + e.toString());
        try { rms.closeRecordStore(); } catch(Exception ce) { }
      }
    }

    return retVal;
  }

  public static void writeBytes(String storageId, byte[] array) {
    RecordStore rms = null;

    try {
      rms = RecordStore.openRecordStore(storageId, true);
    } catch(Exception e) {
      Logger.log(0, "EXCEPTION in Storage.writeArray: openRecordStore failed." + e.toString());
      return;
    }

    if(rms != null) {
      try {
        RecordEnumeration re;
        int nextRecordId;

        try {
          re = rms.enumerateRecords(null, null, false);
          nextRecordId = re.nextRecordId();
        } catch(InvalidRecordIDException ire) {
          // A one-byte placeholder gives setRecord an existing record to overwrite, so the store
          // keeps a single record.
          byte[] tempArr = new byte[1];
          tempArr[0] = 0;
          rms.addRecord(tempArr, 0, tempArr.length);
          re = rms.enumerateRecords(null, null, false);
          nextRecordId = re.nextRecordId();
        }

        rms.setRecord(nextRecordId, array, 0, array.length);
        rms.closeRecordStore();
      } catch(Exception e) {
        Logger.log(0, "EXCEPTION in Storage.writeArray: ops failed." + e.toString());
        try { rms.closeRecordStore(); } catch(Exception ce) { }
      }
    }
  }

}
