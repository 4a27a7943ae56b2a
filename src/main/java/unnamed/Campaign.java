/*
 * Keeps the campaign's level list, the selected level and the best time for each level. Best times
 * are held as two parallel byte arrays, minutes and seconds, and the seconds byte also carries the
 * -1 and -2 markers. initialise must run first: it loads the properties, counts the levels, reads
 * the stored times and selects the first playable level. recordTime updates a time, unlocks later
 * levels and saves both arrays, while selectNextLevel and setLevel choose a level and build its
 * Level from the filename property. One shared instance is reached through getInstance.
 */
package unnamed;

import java.io.IOException;

/**
 *
 * This class encapsulates information regarding the campaign mode in whole, including what the current
 * level is, the campaign properties and the best times per level.
 *
 * Best time values: -1 means available but unsolved, -2 means not yet available.
 *
 */
public final class Campaign {



    /**
     * 1-based number of the selected level, kept within 1..levelCount by setLevel.
     */
    public int currentLevel = 1;

    public int levelCount = 1;

    public ResourceProperties properties = null;

    public Level currentLevelData = null;


    /**
     * Indexed directly by level number 1..60, and slot 0 is no level. The seconds byte of a level
     * holds -1 or -2 for the markers, otherwise the stored time.
     */
    private byte [] bestMinutes = null;
    private byte [] bestSeconds = null;

    private static Campaign instance = null;
 



    private Campaign() {

    }

    /**
     * Creates the single instance on the first call.
     */
    public static Campaign getInstance() {
        if (instance == null) {
            instance = new Campaign();
        }

        return instance;
    }

    
    /**
     * Must complete before getBestTime, recordTime or selectNextLevel are used, since they index
     * the arrays created below. On an IOException it returns before creating them.
     */
    public final void initialise () {

        properties = new ResourceProperties();

        try {
            properties.loadResource("/campaign/Campaign.properties");
        } catch (IOException ie) {
            Logger.log(0, "Campaign.initialise: IOException during loading campaign props.");
            return;
        }


        // levelCount becomes the first index without a Level.<i>.Filename property, minus one. For
        // example, if levels 1..12 are listed, i = 13 misses and levelCount becomes 12. It stays
        // 60 when all are present.
        levelCount = 60;
        for (int i = 1; i <= 60; i++) {

           String levelFileLocation = properties.getProperty("Level." + i + ".Filename");
           if (levelFileLocation == null) {
               levelCount = (i - 1);
               break;
           }

        }

        if (levelCount >= 59) {
            Logger.log(0, "Campaign.initialise: This should not happen! Check this, currently MAX_LEVELS is set to 60");
        }


        bestMinutes = new byte[61];
        bestSeconds = new byte[61];

        loadBestTimes();


        // set first level, select first available:

        currentLevel = 1;
        // With winning true the scan starts at level 1, so the first available unsolved level is
        // chosen.
        selectNextLevel(true);

    }


    /**
     * Scans forward from a start offset, wrapping around, for an available unsolved level (-1),
     * else a solved one (>= 0), else takes level 1. With winning true the offset is levelCount, so
     * the scan covers 1..levelCount. Otherwise it starts after currentLevel: with levelCount 10
     * and currentLevel 4 it checks 5..10, then 1..4.
     */
    public final void selectNextLevel(boolean winning) {

        int currentOffset = (winning) ? (levelCount) : (currentLevel);

        int nextFreeOffset = -1;

        // first look for an available but unsolved level:
        for (int i = 1; i <= levelCount; i++) {

            // Wraps past the end: with levelCount 10, offset 4 and i 8, the sum 12 becomes 2.
            int tmpOffset = currentOffset + i;
            if (tmpOffset > levelCount) {
                tmpOffset = tmpOffset - levelCount;
            } // wrap over to start!

            int timeForLevel =
            getBestTime(tmpOffset);
            if (timeForLevel == -1) {

                nextFreeOffset = tmpOffset;
                break;
            }

        }


        if (nextFreeOffset < 0) {
            // no unsolved levels, take the next solved one:

            for (int i = 1; i <= levelCount; i++) {

                int tmpOffset = currentOffset + i;
                if (tmpOffset > levelCount) {
                    tmpOffset = tmpOffset - levelCount;
                } // wrap over to start!

                int timeForLevel =
                getBestTime(tmpOffset);
                if (timeForLevel >= 0) {

                    nextFreeOffset = tmpOffset;
                    break;
                }

            }
        }



        if (nextFreeOffset < 0) nextFreeOffset = 1;



        setLevel(nextFreeOffset);

    }


    /**
     * Clamps to 1..levelCount, so 0 becomes 1, then builds the Level from that level's filename
     * property.
     */
    public final void setLevel(int level) {

        if (level > levelCount) currentLevel = levelCount;
        else if (level < 1) currentLevel = 1;
        else currentLevel = level;


        String currentLevelFilename = properties.getProperty("Level." + currentLevel + ".Filename");

        currentLevelData = new Level(currentLevel, currentLevelFilename);

    }



    /**
     * Only the seconds byte is tested for markers. Any other value returns minutes*60+seconds, so
     * 2 and 5 give 125.
     */
    public final int getBestTime(int level) {

        int timeSeconds = 0;

        byte minutes = bestMinutes[level];
        byte seconds = bestSeconds[level];

        if (seconds == -1) {
            return -1;
        } else if (seconds == -2) {
            return -2;
        }

        timeSeconds = (minutes * 60) + seconds;
        return timeSeconds;

    }


    /**
     * Stores the time when the level had none yet (-1 or -2) or when it beats the old best. An
     * equal time keeps the old one. The unlocking and saving below run whether or not the time was
     * stored.
     */
    public final void recordTime(int level, int timeSeconds) {

        int prevBestTime = getBestTime(level);

        if ((prevBestTime == -1)
            ||
            (prevBestTime == -2)
            ||
            (prevBestTime > timeSeconds)
           ) {


            // Splits into minutes and seconds, so 125 gives 2 and 5.
            byte minutes = (byte) (timeSeconds / 60);
            byte seconds = (byte) (timeSeconds % 60);

            bestMinutes[level] = minutes;
            bestSeconds[level] = seconds;


        }

        // .. make the three next levels available:

        for (int i = level + 1; (i < levelCount) && (i <= level + 3) ; i++) {

            // The loop opens up to three following levels but stops before levelCount, so the
            // final level is never opened here. For example, level 5 of 20 opens 6, 7 and 8. Only
            // locked levels (-2) change, so existing times stay.
            if (getBestTime(i) == -2) {
                bestMinutes[i] = 0;
                bestSeconds[i] = -1;
            }

        }

        // the final level becomes available once all others are solved:

        if (getBestTime(levelCount) == -2) {

            // Any level below levelCount that is unsolved or locked keeps the final level locked.
            boolean allOtherAreSolved = true;
            for (int i = 1; i < levelCount; i++) {
                if (getBestTime(i) < 0) {
                    allOtherAreSolved = false;
                    break;
                }
            }


            if (allOtherAreSolved) {
                bestMinutes[levelCount] = 0;
                bestSeconds[levelCount] = -1;
            }

        }

        saveBestTimes();

    }


    /**
     * Default pattern: indexes 0..3 are -1 and the rest -2, so levels 1 to 3 start available.
     */
    private void loadBestTimes() {

        byte [] init = new byte[61];
        for (int i = 0; i < 61; i++) {
            if (i <= 3) {
                // these only are available
                init[i] = -1;
            } else {
                init[i] = -2;
            }
        }

        bestMinutes =
        RecordStorage.readBytes("PV.BT.j.m",
                                init);


        bestSeconds =
        RecordStorage.readBytes("PV.BT.j.s",
                                init);

        // If either read yields null, the minutes are zeroed and the seconds take the default
        // pattern.
        if (bestMinutes == null || bestSeconds == null) {
            // the stored times can't be read: as on a new phone
            bestMinutes = new byte[61];
            bestSeconds = init;
        }
    }

    private void saveBestTimes() {

        RecordStorage.writeBytes("PV.BT.j.m",
                                bestMinutes);


        RecordStorage.writeBytes("PV.BT.j.s",
                                bestSeconds);
    }

}
