/*
 * Checks the rules of play by driving the game loop itself. Each test loads a level as the current
 * one with time at 0. run() advances it in 30 ms frames while the phone's ticker stays stopped, so
 * nothing else ticks tiles or drains the key queue. The tests then read tiles and Vic's state back
 * through Level and Player. Campaign, Camera, SoundQueue and DeviceInfo keep their state from one
 * test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of play on small test levels (src/test/resources/campaign), ticked in game time as
 * PlayState.update ticks them. The phone is started for sprites and the log, its ticker stopped.
 */
public class RulesTest {
    /**
     * The level and the game time shared by the helpers; load() sets both.
     */
    private static Level level;
    private static int time;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        GameTicker.stop();
        Phone.pause(100);
    }

    @After
    public void noErrorLogged() {
        assertFalse(Logger.isOpen());
    }

    private static Level load(String name) {
        level = new Level(1, name);
        // The level is made current before load(), because game objects such as Monster find their
        // level through Campaign.
        Campaign.getInstance().currentLevelData = level;
        level.load();
        // State 3 is the playing state that the scene sets.
        level.state = 3;
        time = 0;
        return level;
    }

    /** Runs ms of game time in 30 ms frames, as PlayState.update does. */
    private static void run(int ms) {
        // Time rises in steps of 30 until it reaches end, so a span is rounded up to whole frames:
        // run(1020) from 0 runs 34 frames and run(500) runs 17.
        for (int end = time + ms; time < end; time += 30) {
            level.updateTime(time);
            // Held keys reach Vic only through the key state; queued key events are not delivered
            // here.
            Player.getInstance().setInput(KeyDispatcher.getKeyState());
            Player.getInstance().timeTick(time);
            for (int y = 0; y < level.height; ++y) {
                for (int x = 0; x < level.width; ++x) {
                    AbstractField field = level.getTile(x, y);
                    // A tile that moves to a later place in the scan is met again in the same
                    // frame, and its ticked flag keeps it from ticking twice.
                    if (!field.ticked) {
                        field.timeTick(time);
                        // Spawns from this tile's tick are flushed before the next tile ticks.
                        level.flushSpawns();
                    }
                }
            }
            // A second pass clears the flags for the next frame.
            for (int y = 0; y < level.height; ++y) {
                for (int x = 0; x < level.width; ++x) {
                    level.getTile(x, y).resetTick();
                }
            }
        }
    }

    private static void move(int action) {
        Player.getInstance().queueMove(action);
        run(360);
    }

    private static boolean isEmpty(int x, int y) {
        return level.getTile(x, y) instanceof PassableField;
    }

    private static int count(Class type) {
        int n = 0;
        for (int y = 0; y < level.height; ++y) {
            for (int x = 0; x < level.width; ++x) {
                n += type.isInstance(level.getTile(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void stonesSlideOffWallsButNotOffDirtAndFall() {
        load("t_slide");
        run(2500);
        assertTrue(level.getTile(1, 4) instanceof StoneTile); // slid left off the wall, fell to the floor
        assertTrue(isEmpty(2, 1));
        assertTrue(level.getTile(4, 1) instanceof StoneTile); // dirt holds it
    }

    @Test
    public void vicPushesAStoneOnlyIntoAnEmptyTile() {
        load("t_push");
        move(Canvas.LEFT);
        assertTrue(level.getTile(1, 1) instanceof StoneTile);
        assertEquals(2, Player.getInstance().column);
        move(Canvas.LEFT); // the wall stops the stone
        assertEquals(2, Player.getInstance().column);
        move(Canvas.RIGHT);
        move(Canvas.RIGHT);
        move(Canvas.RIGHT); // dirt beyond the stone
        assertEquals(4, Player.getInstance().column);
        assertTrue(level.getTile(5, 1) instanceof StoneTile);
    }

    @Test
    public void aStoneFallingOntoVicKillsHim() {
        load("t_crush");
        move(Canvas.LEFT); // digs the dirt under the stone, which now rests on him
        // Resting under the stone does no harm; only its fall kills.
        assertFalse(Player.getInstance().isInactive());
        move(Canvas.DOWN);
        run(500);
        assertTrue(Player.getInstance().isInactive());
    }

    @Test
    public void holdingADirectionKeepsVicWalking() {
        load("t_exit");
        int right = Phone.midlet.canvas.getKeyCode(Canvas.RIGHT);
        KeyDispatcher.pressKey(right);
        run(800);
        KeyDispatcher.releaseKey(right);
        // Drops the queued press and release, which no ticker drains here, so the 32-slot queue
        // does not fill up across tests.
        KeyDispatcher.dispatchEvents(null);
        run(400);
        assertEquals(3, Player.getInstance().column); // stopped by the closed exit
    }

    @Test
    public void theExitOpensWithEnoughDiamondsAndTimeBonusStopsTheClock() {
        load("t_exit");
        move(Canvas.RIGHT);
        assertEquals(1, level.collected);
        move(Canvas.RIGHT); // time bonus: the clock stands for five seconds
        int clock = level.clockTime;
        move(Canvas.RIGHT); // the exit is closed
        assertEquals(3, Player.getInstance().column);
        move(Canvas.DOWN);
        move(Canvas.LEFT);
        move(Canvas.RIGHT);
        move(Canvas.UP);
        assertEquals(2, level.collected);
        // The six moves since then, 2160 ms, fit inside the five seconds during which the bonus
        // holds the clock, so clockTime has not moved.
        assertEquals(clock, level.clockTime);
        move(Canvas.RIGHT);
        // Two diamonds open the exit, and entering it sets state 4.
        assertEquals(4, level.state);
        move(Canvas.RIGHT); // Vic stands still in the exit
        assertEquals(4, Player.getInstance().column);
    }

    @Test
    public void aLandingBombExplodesAndLightsTheNextBombButWallsStand() {
        load("t_bomb");
        move(Canvas.RIGHT); // pushes the bomb into the shaft
        run(1020);
        assertTrue(isEmpty(3, 4)); // the first has gone off
        assertEquals(1, count(BombTile.class)); // the second burns its fuse
        run(300);
        assertEquals(0, count(BombTile.class));
        assertTrue(isEmpty(5, 3)); // the wood, reached by the second bomb only
        assertTrue(level.getTile(2, 3) instanceof WallField);
        assertTrue(level.getTile(6, 4) instanceof SemiEmptyField);
        assertFalse(Player.getInstance().isInactive());
    }

    @Test
    public void aStoneKillsTheBossWhichLeavesDiamonds() {
        load("t_boss");
        run(1500);
        assertEquals(0, count(BossTile.class));
        assertTrue(level.getTile(1, 3) instanceof DiamondTile);
        assertTrue(level.getTile(1, 4) instanceof DiamondTile);
        assertFalse(Player.getInstance().isInactive());
    }

    @Test
    public void theBossCatchesVic() {
        load("t_chase");
        run(900);
        assertFalse(Player.getInstance().isInactive());
        run(600);
        assertTrue(Player.getInstance().isInactive());
    }

    @Test
    public void aMonsterPatrolsKillsVicOnItsWayAndTurnsRound() {
        load("t_patrol");
        // chooseNextCell explodes Vic when he is the tile ahead; by 1900 ms the monster stands at
        // column 3.
        run(1000);
        assertTrue(level.getTile(4, 1) instanceof Monster);
        run(900);
        assertTrue(Player.getInstance().isInactive());
        assertTrue(level.getTile(3, 1) instanceof Monster);
    }

    @Test
    public void walkingIntoAMonsterKillsVic() {
        load("t_touch");
        Player.getInstance().queueMove(Canvas.RIGHT);
        // One 30 ms frame is enough: stepping into a monster kills Vic at once, and tile (2, 1) is
        // left empty.
        run(30);
        assertTrue(Player.getInstance().isInactive());
        assertTrue(isEmpty(2, 1));
    }

    @Test
    public void aStoneKillsAMonsterAndOnlyLowerCaseOnesLeaveDiamonds() {
        load("t_squash");
        run(1200);
        // No monster survives the stones; only around the one that leaves diamonds do the empty
        // tiles become diamonds.
        assertEquals(0, count(Monster.class));
        assertTrue(level.getTile(1, 2) instanceof DiamondTile);
        assertTrue(level.getTile(1, 3) instanceof DiamondTile);
        assertTrue(isEmpty(3, 2));
        assertTrue(isEmpty(3, 3));
    }

    @Test
    public void theCameraFollowsVicInsideTheLevelAndShakes() {
        // A 176 by 176 screen with a 13 px bottom panel gives a view 163 px high.
        KumGraphics g = new KumGraphics(Image.createImage(176, 176).getGraphics(), 176, 176, 0, 0, 176, 176);
        Camera camera = Camera.getInstance();
        load("t_exit");
        Player vic = Player.getInstance();
        camera.reset();
        camera.follow(g, 0, 13);
        // For a level narrower than 176 px, clamp gives left = (levelWidth - 176) / 2, which is
        // negative, so the level is centred and tile 0's centre lands at 40.
        assertEquals(40, camera.toScreenX(0)); // a small level is centred
        level.width = 22;
        level.height = 13;
        vic.column = vic.fromCol = 11;
        camera.follow(g, 0, 13);
        // 22 columns are 352 px; column 11 gives left 176 + 8 - 88 = 96, inside 0..176, so its
        // centre is at 176 + 8 - 96 = 88.
        assertEquals(88, camera.toScreenX(11)); // Vic in the middle
        vic.column = vic.fromCol = 21;
        vic.row = vic.fromRow = 12;
        camera.follow(g, 0, 13);
        // Column 21 would need left 336 + 8 - 88 = 256, which is held at 352 - 176 = 176, so its
        // centre is at 336 + 8 - 176 = 168.
        assertEquals(168, camera.toScreenX(21)); // held at the right edge
        // 13 rows are 208 px; row 12 wants top 192 + 8 - 81 = 119, which is held at 208 - 163 =
        // 45, so its centre is at 192 + 8 - 45 = 155.
        assertEquals(163 - 8, camera.toScreenY(12)); // and at the bottom, above the panel
        camera.startShake();
        boolean shaken = false;
        // The follow at 10 ms starts the shake, and the frames up to 280 ms fall inside its 300
        // ms, each offset by -2..2; at least one frame must move.
        for (int t = 10; t < 300; t += 30) {
            camera.follow(g, t, 13);
            shaken |= camera.toScreenX(21) != 168 || camera.toScreenY(12) != 155;
        }
        assertTrue(shaken);
        // At 400 ms, 390 ms after the shake began, it is over.
        camera.follow(g, 400, 13);
        assertEquals(168, camera.toScreenX(21));
    }

    @Test
    public void aSpriteInfoFileReferencePointMayExceed127() {
        GameSprite sprite = GameSprite.load("/data/graph/t_ref"); // 0x0090, 0x00a0
        // 144 and 160 are read as whole values; as signed bytes they would be negative.
        assertEquals(144, Phone.field(sprite, "refX"));
        assertEquals(160, Phone.field(sprite, "refY"));
    }

    @Test
    public void soundPlaysOnlyTheMostImportantSampleOfAFrameWithinItsLimits() throws Exception {
        SoundSample sample = SoundSample.create("/data/sound/explosion");
        SoundQueue.clear();
        DeviceInfo.setVolume(50);
        DeviceInfo.playSound(sample, 100, 5, 250);
        DeviceInfo.playSound(sample, 80, 2, 250);
        assertEquals(2, SoundQueue.count);
        // A 50 % volume scales 80 to 80 * 50 / 100 = 40, kept in the second queue slot.
        assertEquals(40, SoundQueue.volumes[1]); // scaled by the volume setting
        DeviceInfo.update();
        assertEquals(0, SoundQueue.count);
        // The flush plays only priority 2, the lower and so the more important of the two.
        Phone.waitFor("the sample of priority 2", () -> DeviceInfo.player != null && DeviceInfo.currentPriority == 2);
        javax.microedition.media.Player replaced = DeviceInfo.player = DeviceInfo.createPlayer(sample);
        SoundThread.playSound(sample, 100, 5, true, true); // a forced sound replaces it
        assertFalse(((javax.sound.sampled.Line) Phone.field(replaced, "clip")).isOpen()); // and closes it
        DeviceInfo.soundTypes[0].limit = 300; // too slow for quick effects
        DeviceInfo.playSound(sample, 100, 5, 250);
        // A format limit of 300 ms exceeds the 250 ms maxDelay, so the sound is dropped; a
        // maxDelay of 600 lets it through.
        assertEquals(0, SoundQueue.count);
        DeviceInfo.playSound(sample, 100, 5, 600);
        assertEquals(1, SoundQueue.count);
        DeviceInfo.soundTypes[0].limit = 0;
        DeviceInfo.setVolume(0);
        DeviceInfo.playSound(sample, 100, 5, 250);
        // A volume of 0 drops the sound, so the count stays at the one queued before.
        assertEquals(1, SoundQueue.count);
        DeviceInfo.stopSounds();
        assertEquals(0, SoundQueue.count);
        // stopSounds empties the queue at once but closes the player on a thread of its own, hence
        // the wait.
        Phone.waitFor("the player closed", () -> DeviceInfo.player == null);
    }

    @Test
    public void levelsOpenThreeAheadAndTheLastOneWhenAllOthersAreSolved() {
        Campaign campaign = Campaign.getInstance();
        campaign.initialise();
        // -2 marks a locked level, -1 an open one without a time.
        assertEquals(-2, campaign.getBestTime(4));
        campaign.recordTime(1, 20);
        // Solving level 1 opens level 4, three ahead.
        assertEquals(-1, campaign.getBestTime(4));
        campaign.recordTime(2, 30);
        campaign.recordTime(3, 30);
        // Level 5, the last, stays locked while levels 1 to 3 are solved and opens once level 4
        // is.
        assertEquals(-2, campaign.getBestTime(5));
        campaign.recordTime(4, 70);
        assertEquals(-1, campaign.getBestTime(5));
        // Only a lower time replaces the best: 90 after 70 leaves 70.
        campaign.recordTime(4, 90); // not better
        assertEquals(70, campaign.getBestTime(4));
        assertNotEquals(-1, campaign.getBestTime(1));
    }
}
