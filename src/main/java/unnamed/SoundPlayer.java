/*
 * Shared holder for the game's sound samples. loadSounds creates one sample per effect from
 * bundled resources, and each play method passes its sample and three fixed numbers to
 * DeviceInfo.playSound. A flag lets the intro play once until resetIntro is called, and stopAll
 * delegates to DeviceInfo.stopSounds.
 */
package unnamed;

/**
 *
 * This class offers singleton access to the various sound effects.
 *
 * It wraps platform functions, so that the requesting calling code is
 * platform independent.
 *
 */
public final class SoundPlayer {


    /**
     * True while the intro has not played since creation or the last resetIntro.
     */
    private boolean introPending = true;


    private static SoundPlayer instance = null;

    /**
     * Creates the single instance on the first call.
     */
    public static SoundPlayer getInstance() {
        if (SoundPlayer.instance == null) {
            SoundPlayer.instance = new SoundPlayer();
        }
        return SoundPlayer.instance;
    }

    private SoundPlayer() {

    }



    private SoundSample menuSelectChange = null;

    private SoundSample menuSelect = null;

    private SoundSample actorSpeaking = null;

    private SoundSample playerDeath = null;

    private SoundSample hardObjectFalls = null;

    private SoundSample tinyObjectFalls = null;

    private SoundSample explosion = null;

    private SoundSample diamondPickedUp = null;

    private SoundSample timeBonusPickedUp = null;

    private SoundSample objectMoves = null;

    private SoundSample exitReached = null;

    private SoundSample exitOpened = null;

    private SoundSample intro = null;


    

    /**
     * Must be called before the play methods. Until then every sample field is null, and that null
     * is what gets passed to DeviceInfo.playSound.
     */
    public final void loadSounds() {

        menuSelectChange = SoundSample.create("/data/sound/menuselchg");
        menuSelect = SoundSample.create("/data/sound/menuselect");
        actorSpeaking = SoundSample.create("/data/sound/actorSpeaking");
        playerDeath = SoundSample.create("/data/sound/playerDeath");
        hardObjectFalls = SoundSample.create("/data/sound/hardObjectFalls");
        tinyObjectFalls = SoundSample.create("/data/sound/tinyObjectFalls");
        explosion = SoundSample.create("/data/sound/explosion");
        diamondPickedUp= SoundSample.create("/data/sound/diamondPickedUp");
        timeBonusPickedUp= SoundSample.create("/data/sound/timeBonusPickedUp");
        objectMoves= SoundSample.create("/data/sound/objectMoves");
        exitReached= SoundSample.create("/data/sound/exitReached");
        exitOpened= SoundSample.create("/data/sound/exitOpened");
        intro= SoundSample.create("/data/sound/intro");

    }


    /**
     * Lets playIntro play once more.
     */
    public final void resetIntro() {
        introPending = true;
    }




    /**
     * Each play method forwards its sample with fixed arguments. The numbers differ per effect and
     * are interpreted by DeviceInfo.playSound.
     */
    public final void playMenuSelectChange() {

        DeviceInfo.playSound(menuSelectChange, 60, 7, 250);

    }


    public final void playMenuSelect() {

        DeviceInfo.playSound(menuSelect, 80, 6, 250);

    }


    public final void playActorSpeaking() {

        DeviceInfo.playSound(actorSpeaking, 100, 5, 600);

    }


    public final void playPlayerDeath() {

        DeviceInfo.playSound(playerDeath, 100, 2, 600);

    }


    public final void playHardObjectFalls() {

        DeviceInfo.playSound(hardObjectFalls, 100, 5, 250);

    }


    public final void playTinyObjectFalls() {

        DeviceInfo.playSound(tinyObjectFalls, 100, 5, 250);

    }


    public final void playExplosion() {

        DeviceInfo.playSound(explosion, 100, 3, 250);

    }


    public final void playDiamondPickedUp() {

        DeviceInfo.playSound(diamondPickedUp, 100, 5, 250);

    }


    public final void playTimeBonus() {
        DeviceInfo.playSound(timeBonusPickedUp, 100, 5, 250);
    }


    public final void playObjectMoves() {

       DeviceInfo.playSound(objectMoves, 100, 5, 200);

    }


    public final void playExitReached() {

        DeviceInfo.playSound(exitReached, 100, 2, 600);

    }


    public final void playExitOpened() {

       DeviceInfo.playSound(exitOpened, 100, 3, 600);

    }


    /** Plays the intro only once until resetIntro() is called. */
    public final void playIntro() {

        if (introPending) {
            DeviceInfo.playSound(intro, 100, 1, 600);
            // Cleared after the call whatever playSound did, so later calls do nothing until
            // resetIntro.
            introPending = false;
        }

    }


    /**
     * Static; delegates straight to DeviceInfo.stopSounds without touching the instance or its
     * samples.
     */
    public static void stopAll() {
        DeviceInfo.stopSounds();
    }

}
