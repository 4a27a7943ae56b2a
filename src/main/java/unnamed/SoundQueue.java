package unnamed;

/**
 * A queue of samples to be played back.
 * Note that the queue is static.
 */
public final class SoundQueue {

    /** Indicates whether the sound feature is enabled. */
    public static boolean enabled     = false;

    /** Maximum number of slots for a single polling call */
    private static final int MAX_PLAY_QUEUE_SLOTS_PER_TICK = 20;
    /* these 3 arrays parallely store a sample-queue */
    public static SoundSample[] samples;
    /**
     * The three arrays are indexed in parallel. Only slots 0..count-1 are live.
     */
    public static int[] volumes;
    public static int[] priorities;

    public static int count            = 0;

    private SoundQueue() {}

    public static void init() {
        // The arrays exist only after init. Until then enabled is false, so enqueue and flush
        // return early.
        samples = new SoundSample[MAX_PLAY_QUEUE_SLOTS_PER_TICK];
        volumes = new int[MAX_PLAY_QUEUE_SLOTS_PER_TICK];
        priorities = new int[MAX_PLAY_QUEUE_SLOTS_PER_TICK];

        count = 0;
        enabled = true;
    }

    /**
     * Adds a <code>sample</code> to the <code>queue</code>.
     * @param   ss  Sample.
     * @param volume
     * @param priority  Lower values are more important.
     */
    public static synchronized void enqueue(final SoundSample ss, final int volume, final int priority) {
        if (!enabled) return;

        // Beyond 20 samples in one tick, further samples are dropped and a warning is logged.
        if (count < MAX_PLAY_QUEUE_SLOTS_PER_TICK) {
            samples[count] = ss;
            volumes[count] = volume;
            priorities[count] = priority;
            ++count;

        } else {
            Logger.log(1,
                    "SoundQueue.add(): MAX_PLAY_QUEUE_SLOTS_PER_TICK reached, dropping sample.");
        }
    }

    /**
     * Plays the queued samples (all of them, or only the most important one) and empties the queue.
     */
    public static synchronized void flush(final boolean playAll) {
        if (!enabled) return;

        // Without limitPlayback, nothing is played here, but the queue is still emptied.
        if (DeviceInfo.limitPlayback) {
            if (count == 0) return;

            if (playAll) {
                // play every sample regardless of its importance
                for (int i = 0; i < count; i++) {
                    DeviceInfo.playSample(samples[i], volumes[i], priorities[i]);
                }
            } else {
                // play only the most important sample
                int theMostImportantOne = -1;
                // A lower number means more important. The strict < keeps the earliest queued
                // sample on a tie.
                int highestPriority = Integer.MAX_VALUE;

                int i, priority;
                SoundSample ss;
                for (i = 0; i < count; i++) {
                    ss = samples[i];
                    // Only this single-sample path checks the sound type's enabled flag.
                    if (DeviceInfo.soundTypes[ss.soundType].enabled) {
                        priority = priorities[i];
                        if (priority < highestPriority) {
                            highestPriority = priority;
                            theMostImportantOne = i;
                        }
                    }
                }
                // Stays -1 when no queued sample has an enabled type, and then nothing plays.
                if (theMostImportantOne >= 0) {
                    DeviceInfo.playSample(samples[theMostImportantOne],
                            volumes[theMostImportantOne], priorities[theMostImportantOne]);
                }
            }
        }

        /*
         * We empty the queue - note that we don't need to reset each element in the arrays, because
         * the value of "count" determines which are considered the active elements
         */
        count = 0;
    }

    /**
     * Discards the queued samples without playing them.
     */
    public static synchronized void clear() {
        /*
         * We empty the queue - note that we don't need to reset each element in the arrays, because
         * the value of "count" determines which are considered the active elements
         */
        count = 0;
    }
}
