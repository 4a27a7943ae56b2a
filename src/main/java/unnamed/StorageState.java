/*
 * Keeps two installation ids, an app execution id and a permanent pass code, persisted as ints
 * under keys built from a game id. initialise must run first: it builds the keys and loads the
 * stored values. It also generates the installation ids if either is missing and writes everything
 * back. Before that, getters return -1 and setters do nothing. Each change is written through
 * storeAllInformation, which writes nothing unless the ids are in range.
 */
package unnamed;

/**
 *
 * This class persists the generated installation ids, the app execution id
 * and the permanent pass code.
 * 
 */
public final class StorageState {


    /**
     * -1 means not set; valid ids lie in 0..9999.
     */
    private int generatedId1 = -1;
    private int generatedId2 = -1;
    private int appExecId = -1;
    private int permPassCode = -1;



    /**
     * Record keys, replaced in initialise by the game id plus a fixed suffix per value.
     */
    private String id1Key = "undefined";
    private String id2Key = "undefined";
    private String appExecKey = "undefined";
    private String passCodeKey = "undefined";

    /**
     * Set only after the load in initialise has finished.
     */
    private boolean initialised = false;




    private static StorageState instance = null;
    public static StorageState getInstance() {
        if (instance == null) {
            instance = new StorageState();
        }

        return instance;
    }

    private StorageState() {

    }


    public final void initialise(String gameUuid) {
        generatedId1 = -1;
        generatedId2 = -1;
        appExecId = -1;
        permPassCode = -1;

        id1Key = gameUuid + "_iid1_";
        id2Key = gameUuid + "_iid2_";
        appExecKey = gameUuid + "_aeid_";
        passCodeKey = gameUuid + "_ppc_";

        loadAllInformation();

        initialised = true;
    }


    /**
     * A result of -1 can mean either not initialised or a stored -1.
     */
    public final int getGeneratedId1() {

        if (! initialised) {
            Logger.log(0, "StorageState.getGeneratedInstallationId1: class not initialised!");
            return -1;
        }
        return generatedId1;
    }

    public final int getGeneratedId2() {
        if (! initialised) {
            Logger.log(0, "StorageState.getGeneratedInstallationId2: class not initialised!");
            return -1;
        }
        return generatedId2;
    }

    public final int getGeneratedAppExecId() {
        if (! initialised) {
            Logger.log(0, "StorageState.getGeneratedAppExecutionId: class not initialised!");
            return -1;
        }
        return appExecId;
    }

    public final int getStoredPermPassCode() {
        if (! initialised) {
            Logger.log(0, "StorageState.getStoredPermPassCode: class not initialised!");
            return -1;
        }
        return permPassCode;
    }


    public final void storePermanentPassCode(int passCode) {
        if (! initialised) {
            Logger.log(0, "StorageState.storeNewPermanentPassCode: class not initialised!");
            return;
        }

        // Codes rejected by ModeController.isValidUnlockCodeHigh are logged and leave the stored
        // code unchanged.
        if (! ModeController.getInstance().isValidUnlockCodeHigh(passCode)) {
            Logger.log(0, "StorageState.storeNewPermanentPassCode: attempt to store invalid code!");
            return;
        }
        permPassCode = passCode;

        storeAllInformation();
    }


    public final void setGeneratedAppExecId() {
        if (! initialised) {
            Logger.log(0, "StorageState.setGeneratedAppExecId: class not initialised!");
            return;
        }
        // Java's % keeps the sign of the dividend. A non-negative Rng.next() gives 0..9999, so
        // 123456 gives 3456, while a negative one gives a negative id that storeAllInformation
        // refuses to write.
        appExecId = Rng.next() % 10000;
        storeAllInformation();
    }

    public final void clearGeneratedAppExecId() {
        if (! initialised) {
            Logger.log(0, "StorageState.setGeneratedAppExecId: class not initialised!");
            return;
        }
        // -1 is the only value outside 0..9999 that storeAllInformation accepts for this id.
        appExecId = -1;
        storeAllInformation();
    }

    
    /**
     * All checks run before any write, so one out-of-range id leaves all four records as they
     * were. The pass code is not range-checked.
     */
    private void storeAllInformation() {

        if (generatedId1 < 0 || generatedId1 > 9999) {
            Logger.log(0, "StorageState.storeAllInformation: generatedId 1 outside range (?!)");
            return;
        }

        if (generatedId2 < 0 || generatedId2 > 9999) {
            Logger.log(0, "StorageState.storeAllInformation: generatedId 2 outside range (?!)");
            return;
        }

        if (!((appExecId >= 0 && appExecId <= 9999)
              ||
              (appExecId == -1)
             )) {

            Logger.log(0, "StorageState.storeAllInformation: app exec Id outside range (?!)");
            return;
        }



        RecordStorage.writeInt(id1Key, generatedId1);
        RecordStorage.writeInt(id2Key, generatedId2);
        RecordStorage.writeInt(appExecKey, appExecId);
        RecordStorage.writeInt(passCodeKey, permPassCode);
    }

    private void loadAllInformation() {
        // -1 is passed as the default argument for each key.
        int gInstId1 = RecordStorage.readInt(id1Key, -1);
        int gInstId2 = RecordStorage.readInt(id2Key, -1);
        int aeId = RecordStorage.readInt(appExecKey, -1);
        int permPCode = RecordStorage.readInt(passCodeKey, -1);

        // generate the installation ids on first run
        if (gInstId1 == -1 || gInstId2 == -1) {
            gInstId1 = Rng.next() % 10000;
            gInstId2 = Rng.next() % 10000;
        }

        generatedId1 = gInstId1;
        generatedId2 = gInstId2;
        appExecId = aeId;
        permPassCode = permPCode;

        // Writes straight back, so freshly generated ids are stored at once.
        storeAllInformation();
    }

}
