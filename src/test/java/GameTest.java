/*
 * Runs the game end to end: start launches Game on its own daemon thread, finds the new visible
 * JFrame and the Game component inside it, and waits until a second frame has begun; stop clears
 * gameRunning, joins that thread and disposes the window. Tests send key events to the Game
 * component on the AWT event thread and read or change the game's private fields by reflection.
 * Because the game changes its state on its own thread, most results are polled with waitFor and
 * entity lists are copied before they are searched. The rule tests call game methods directly, and
 * quitting is checked in a child JVM that runs main.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the real game in its window (under Xvfb) and drives it with key events sent to its
 * canvas, as a player's keys arrive; results are read from the game's fields.
 */
class GameTest {
    /**
     * Runs the Game constructor; stop clears gameRunning and then joins this thread.
     */
    private Thread runner;
    /**
     * The window found by start; stop disposes it.
     */
    private JFrame frame;
    /**
     * The first component of the frame's content pane, cast to Game; every get, set and key event
     * targets it.
     */
    private Game game;

    @BeforeEach
    void start() throws Exception {
        // Frames that already exist are noted, so that only a window made after this point can be
        // taken as the game's.
        List<Frame> before = List.of(Frame.getFrames());
        runner = new Thread(Game::new);
        // A daemon thread does not keep the JVM alive, so a game that never stops cannot hang the
        // test run.
        runner.setDaemon(true);
        runner.start();
        waitFor("the game window", () -> {
            for (Frame f : Frame.getFrames()) {
                try {
                    if (!before.contains(f) && f instanceof JFrame && f.isVisible()) {
                        // While the game's thread is still building the frame, the content pane
                        // may have no component yet; the catch below absorbs that, and the next
                        // poll tries again.
                        game = (Game) ((JFrame) f).getContentPane().getComponent(0);
                        frame = (JFrame) f;
                    }
                } catch (NullPointerException | ArrayIndexOutOfBoundsException stillBuilding) {
                    // the game's thread builds the frame; its parts may not be seen here yet
                }
            }
            // A non-null font shows the first frame has started.
            return game != null && get("font") != null;
        });
        // The first frame loads the fonts and is slow; keys pressed before it ends could be missed.
        Object font = get("font");
        // This compares references: the field holding a different object than after the first
        // frame is taken as the second frame having begun.
        waitFor("the second frame", () -> get("font") != font);
    }

    @AfterEach
    void stop() throws Exception {
        set("gameRunning", false);
        // Waits at most five seconds; the window is disposed even if the thread has not ended.
        runner.join(5000);
        frame.dispose();
    }

    // ---- one test a job ----

    @Test
    void startShowsTheSplashScreenInA1024x768Window() throws Exception {
        assertTrue(frame.isShowing());
        assertFalse(frame.getTitle().isEmpty());
        assertEquals(new Rectangle(0, 0, 1024, 768), game.getBounds());
        assertEquals(GameState.SPLASH_SCREEN, get("gameState"));
        // Captures the game's on-screen area with Robot, so this test needs a real display.
        BufferedImage screen = new Robot().createScreenCapture(new Rectangle(game.getLocationOnScreen(), game.getSize()));
        // Pixel (5,5) is not black, so something has been drawn there.
        assertNotEquals(Color.black.getRGB(), screen.getRGB(5, 5), "splash drawn");
        // The highlighted menu item is drawn in the game's orangey colour; CLASSIC is highlighted
        // at start, so its row band has orange pixels and the TIME ATTACK band has none.
        int orange = ((Color) get("orangey")).getRGB();
        assertTrue(count(orange, screen, 645, 672) > 0, "CLASSIC in orange");
        assertEquals(0, count(orange, screen, 676, 702), "TIME ATTACK not in orange");
    }

    @Test
    void splashCursorMovesWithoutWrappingAndSpacePicksTheMode() throws Exception {
        // UP at the first item leaves cursorPos at 1, so the cursor does not wrap upward.
        tap(KeyEvent.VK_UP);
        assertEquals(1, (int) get("cursorPos"));
        tap(KeyEvent.VK_DOWN);
        tap(KeyEvent.VK_DOWN);
        tap(KeyEvent.VK_DOWN);
        // Three DOWN presses from 1 stop at 3, so the menu has three items and does not wrap
        // downward.
        assertEquals(3, (int) get("cursorPos"));
        // Only the item under the cursor is orange; the item it left turns white again.
        assertEquals((Color) get("orangey"), get("instructionsColor"));
        assertEquals(Color.white, get("classicColor"));
        tap(KeyEvent.VK_UP);
        assertEquals((Color) get("orangey"), get("timeAttackColor"));
        assertEquals(Color.white, get("instructionsColor"));
        // Space on item 2 opens the vehicle menu with timeAttack set.
        tap(KeyEvent.VK_SPACE);
        waitFor("the vehicle menu", () -> get("gameState") == GameState.MENU);
        assertTrue((boolean) get("timeAttack"));
    }

    @Test
    void instructionPagesWrapBothWaysAndSpaceReturnsToTheSplash() throws Exception {
        // Two DOWN presses put the cursor on item 3, which opens the instructions.
        tap(KeyEvent.VK_DOWN);
        tap(KeyEvent.VK_DOWN);
        tap(KeyEvent.VK_SPACE);
        waitFor("the instructions", () -> get("gameState") == GameState.INSTRUCTIONS);
        assertEquals(1, (int) get("instructPage"));
        // LEFT from page 1 wraps to page 5, and RIGHT from page 5 wraps back to page 1.
        tap(KeyEvent.VK_LEFT);
        assertEquals(5, (int) get("instructPage"));
        // The page number is asserted at once, but the page title in message is polled.
        waitFor("the last page", () -> get("message").equals("OBJECTIVE"));
        tap(KeyEvent.VK_RIGHT);
        assertEquals(1, (int) get("instructPage"));
        tap(KeyEvent.VK_RIGHT);
        waitFor("the second page", () -> get("message").equals("VEHICLE SELECT SCREEN"));
        tap(KeyEvent.VK_SPACE);
        waitFor("the splash screen", () -> get("gameState") == GameState.SPLASH_SCREEN);
    }

    @Test
    void vehicleMenuCyclesTheCarsAndStartsPlayWithTheChosenOne() throws Exception {
        tap(KeyEvent.VK_SPACE);
        waitFor("the vehicle menu", () -> get("gameState") == GameState.MENU);
        // A Space pressed right after the menu opens leaves the game in MENU.
        tap(KeyEvent.VK_SPACE);
        assertEquals(GameState.MENU, get("gameState"), "space is ignored for a second");
        // The cars cycle in the order THE_BOULDER, FRED, SPITFIRE_SAMMY: LEFT from the default
        // FRED gives THE_BOULDER, and two RIGHT presses pass FRED to reach Spitfire Sammy.
        tap(KeyEvent.VK_LEFT);
        waitFor("The Boulder", () -> car().sprite == sprite("THE_BOULDER"));
        assertEquals("The Boulder", get("message"));
        tap(KeyEvent.VK_RIGHT);
        waitFor("Fred again", () -> get("carType") == CarTypes.FRED);
        tap(KeyEvent.VK_RIGHT);
        waitFor("Spitfire Sammy", () -> car().sprite == sprite("SPITFIRE_SAMMY"));
        assertEquals("Spitfire Sammy", get("message"));
        // Choosing a car also sets its ammo, firing interval, move speed, enemy lives and
        // description.
        assertEquals(AmmoType.BULLET, get("ammo"));
        assertEquals(250L, (long) get("firingInterval"));
        assertEquals(150.0, (double) get("moveSpeed"));
        assertEquals(2, (int) get("enemyLives"));
        assertFalse(((String) get("description3")).isEmpty());
        // Waits past the one second in which Space is ignored.
        Thread.sleep(1000);
        tap(KeyEvent.VK_SPACE);
        waitFor("play", () -> get("gameState") == GameState.PLAY);
        assertEquals(CarTypes.SPITFIRE_SAMMY, game.getCarType());
    }

    @Test
    void carClimbsThenDrivesOnAScrollingWanderingRoadAndSteers() throws Exception {
        noSpawns();
        startPlay(false);
        Entity car = car();
        // After the climb the car is no lower than 200 pixels below mid-screen, that is y ≤ 584.
        assertTrue(car.getY() <= 768 / 2 + 200);
        Entity background = get("background");
        int backgroundY = background.getY();
        List<Entity> path = get("pathEntities");
        // The last path segment is watched; it and the background must both move down.
        Entity segment = path.get(path.size() - 1);
        int segmentY = segment.getY();
        waitFor("the road and background to scroll", () -> segment.getY() > segmentY && background.getY() > backgroundY);
        // 1024 / 2 - 159 = 353; the test expects pathX to differ from that value.
        assertNotEquals(1024 / 2 - 159, (int) get("pathX"), "the road wanders");

        int x = car.getX();
        // Left is held down, not tapped, so the car keeps steering until it is released.
        press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        waitFor("the car to steer left", () -> car.getX() < x - 20);
        assertSame(sprite("FRED-left"), car.sprite);
        release(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);

        // Moving the car to x = 30 puts it off the road; the game must push it right, with a
        // horizontal speed of 200 px/s.
        car.directMove(30, car.getY());
        waitFor("the car to be pushed back toward the road", () -> car.getX() > 60);
        assertEquals(200.0, car.getHorizontalMovement());

        // y = 769 is one pixel below the 768-pixel screen; the background must jump back above the
        // top.
        background.directMove(1, 769);
        waitFor("the background to leapfrog", () -> background.getY() < 0);
    }

    @Test
    void shotsHitAHelicopterForOneThenThreePointsAndSpeedUp() throws Exception {
        noSpawns();
        startPlay(false);
        Entity car = car();
        // The helicopter has 2 health and sits 10 pixels left of the car and 250 above it, so
        // shots fired straight up hit it.
        EnemyEntity helicopter = new EnemyEntity(game, "sprites/heli-right.png", car.getX() - 10, car.getY() - 250, 2);
        // The largest last-drop time is set so that this helicopter drops no oil during the test.
        helicopter.setLastOilDrop(Long.MAX_VALUE);
        entities().add(helicopter);
        // Space is held, so the game keeps firing at the car's interval.
        press(KeyEvent.VK_SPACE, ' ');
        waitFor("a hit for one point", () -> helicopter.getHealth() == 1 && game.getScore() == 1);
        waitFor("the helicopter to go", () -> !inPlay(helicopter));
        release(KeyEvent.VK_SPACE, ' ');
        // 1 point for the first hit plus 3 for the hit that removes it gives 4.
        assertEquals(4, game.getScore());
        assertEquals(210, (int) get("bG"));
    }

    @Test
    void helicoptersSpawnBelowTurnAndAreDroppedFarAbove() throws Exception {
        noSpawns();
        startPlay(false);
        set("lastEnemySpawn", 0L);
        waitFor("a helicopter", () -> !all(EnemyEntity.class).isEmpty());
        EnemyEntity helicopter = all(EnemyEntity.class).get(0);
        // A new helicopter starts below y = 700 and moves up.
        assertTrue(helicopter.getY() > 700 && helicopter.getVerticalMovement() < 0);
        double dx = helicopter.getHorizontalMovement();
        // A direction-change value of 0, with the spawn timer reset, lets the game turn it: its
        // horizontal speed flips sign and its sprite becomes heli-left.
        helicopter.setDirChange(0);
        set("lastEnemySpawn", 0L);
        waitFor("a turn to the left", () -> helicopter.getHorizontalMovement() == -dx && helicopter.sprite == sprite("heli-left"));
        // At y = -200 it is far above the screen, where the game removes it.
        helicopter.directMove(500, -200);
        set("lastEnemySpawn", 0L);
        waitFor("the helicopter to be dropped", () -> !inPlay(helicopter));
    }

    @Test
    void oilFromAHelicopterOverTheRoadSpinsTheCarOutForTwoSeconds() throws Exception {
        noSpawns();
        startPlay(false);
        Entity car = car();
        game.changeScore(5);
        // The helicopter is placed over the car's x and given 3 health so that its oil lands on
        // the road.
        EnemyEntity helicopter = new EnemyEntity(game, "sprites/heli-right.png", car.getX(), 250, 3);
        entities().add(helicopter);
        waitFor("oil", () -> !all(OilEntity.class).isEmpty());
        // Removed once oil appears, so no further oil falls during the spin.
        game.removeEntity(helicopter);
        waitFor("the spin", () -> get("carState") == CarState.SPUN_OUT);
        long spun = System.currentTimeMillis();
        // The spin costs one point: 5 becomes 4.
        assertEquals(4, game.getScore());
        press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        press(KeyEvent.VK_SPACE, ' ');
        // While spun out, held Left and Space have no effect: the car shows flames, does not move
        // sideways and fires nothing.
        Thread.sleep(300);
        assertSame(sprite("flames"), car.sprite);
        assertEquals(0.0, car.getHorizontalMovement());
        assertEquals(List.of(), all(ShotEntity.class), "no firing while spun out");
        release(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        release(KeyEvent.VK_SPACE, ' ');
        waitFor("the recovery", () -> get("carState") == CarState.DRIVE);
        // 1900 ms rather than 2000 leaves slack for the polling and timer granularity.
        assertTrue(System.currentTimeMillis() - spun >= 1900);
        assertSame(sprite("FRED"), car.sprite);
    }

    @Test
    void conesComeDownTheRoadAndHittingOneCostsFivePointsAndAHeart() throws Exception {
        set("lastEnemySpawn", Long.MAX_VALUE);
        startPlay(false);
        waitFor("a cone", () -> !all(BlockEntity.class).isEmpty());
        BlockEntity cone = all(BlockEntity.class).get(0);
        assertTrue(cone.getY() < 0);
        int y = cone.getY();
        waitFor("the cone to scroll down", () -> cone.getY() > y);
        Entity car = car();
        // Hitting a cone costs five points: 7 becomes 2.
        game.changeScore(7);
        press(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        waitFor("the car to steer right", () -> car.getHorizontalMovement() > 0);
        // The cone is put just ahead of the car, overlapping its sprite box, to force the crash.
        cone.directMove(car.getX() + 15, car.getY() - 25);
        waitFor("the crash", () -> !inPlay(cone));
        assertEquals(2, game.getScore());
        // A crash stops the car's sideways motion even though Right is still held.
        waitFor("the car to stop though Right is held", () -> car.getHorizontalMovement() == 0);
        release(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        HealthEntity hearts = get("health");
        assertEquals(2, hearts.getLives());
        assertSame(sprite("2hearts"), hearts.sprite);
    }

    @Test
    void classicGameEndsAtNoHeartsAndATypedKeyResetsToTheSplash() throws Exception {
        noSpawns();
        startPlay(false);
        Entity car = car();
        game.changeScore(20);
        for (int lives = 2; lives >= 0; lives--) {
            // Three crashes use up three hearts; the loop variable only labels how many remain
            // after each one.
            BlockEntity cone = new BlockEntity(game, "sprites/cone.png", car.getX() + 15, car.getY() - 40, 3);
            // The cone moves down at 200 px/s from 40 pixels above the car's top, so it reaches
            // the car quickly.
            cone.setVerticalMovement(200);
            entities().add(cone);
            waitFor("the crash", () -> !inPlay(cone));
        }
        waitFor("game over", () -> get("gameState") == GameState.GAME_OVER);
        assertTrue(((String) get("description")).startsWith("You burned that rubber"));
        assertTrue(((String) get("description2")).matches("\\d+ points! You managed to drive for \\d+"));
        // The key comes while the game loop walks its entity list, in this cone's overlap with the
        // hearts; the list must not be cleared and rebuilt under the loop.
        List<Entity> walked = entities();
        CompletableFuture<Boolean> keptWhileWalked = new CompletableFuture<>();
        // The game calls this entity's collidedWith from its own thread, not the event thread, so
        // press's invokeAndWait may block here until the key has been handled.
        walked.add(new Entity("sprites/cone.png", 10, 10) {
            public void collidedWith(Entity other) {
                if (!keptWhileWalked.isDone()) {
                    try {
                        press(KeyEvent.VK_SPACE, ' ');
                    } catch (Exception e) {
                        keptWhileWalked.completeExceptionally(e);
                    }
                    // Reports whether this entity is still in the same list object the loop is
                    // walking.
                    keptWhileWalked.complete(walked.contains(this));
                }
            }
        });
        assertTrue(keptWhileWalked.get(10, TimeUnit.SECONDS), "the list is not rebuilt while the loop walks it");
        release(KeyEvent.VK_SPACE, ' ');
        // After the reset the car is back in the entity list, the score is 0 and the hearts are
        // back to 3.
        waitFor("a new game at the splash screen", () -> get("gameState") == GameState.SPLASH_SCREEN && inPlay(get("car")));
        assertEquals(0, game.getScore());
        assertEquals(3, ((HealthEntity) get("health")).getLives());
        assertTrue(inPlay(get("car")));
    }

    @Test
    void timeAttackHasNoHeartsAndEndsAfterSixtySeconds() throws Exception {
        noSpawns();
        startPlay(true);
        // In time attack the hearts entity is not in play.
        assertFalse(inPlay(get("health")));
        game.changeScore(6);
        set("startTime", System.currentTimeMillis() - 61000);
        waitFor("game over", () -> get("gameState") == GameState.GAME_OVER);
        // The message reports the score and sixty seconds, not the 61 that actually passed.
        assertEquals("You scored 6 points in 60 seconds!", get("description"));
    }

    @Test
    void escapeOrClosingTheWindowEndsTheProgram() throws Exception {
        for (String way : new String[] {"escape", "close"}) {
            // Starts the same Java binary with the same class path, running GameTest.main with
            // either "escape" or "close" as its argument.
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "GameTest", way).inheritIO().start();
            boolean ended = process.waitFor(30, TimeUnit.SECONDS);
            // Kills the child only if it is still running; if it did not end, the next assertion
            // fails first.
            process.destroyForcibly();
            assertTrue(ended, way + " ends the program");
            // Quitting either way must exit with status 0.
            assertEquals(0, process.exitValue());
        }
    }

    /** Starts the game in a process of its own and quits it the given way, for the test above. */
    public static void main(String[] args) throws Exception {
        GameTest test = new GameTest();
        // Runs start directly, since no JUnit runner calls it in the child JVM.
        test.start();
        if (args[0].equals("escape")) {
            // Escape is sent with its character, 27, so a KEY_TYPED event follows the press.
            test.press(KeyEvent.VK_ESCAPE, (char) 27);
        } else {
            // The close event is sent on the event thread, as a window manager's close request
            // would be; main then returns and leaves exiting to the game.
            EventQueue.invokeLater(() -> test.frame.dispatchEvent(new WindowEvent(test.frame, WindowEvent.WINDOW_CLOSING)));
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    void shotsScoreOneOrTwoOnConesAndHitOnlyOnce() throws Exception {
        BlockEntity cone = new BlockEntity(game, "sprites/cone.png", 500, 100, 2);
        entities().add(cone);
        // The first hit takes the cone from 2 health to 1 and scores one point.
        new ShotEntity(game, "sprites/FIREBALL.png", 500, 100, true).collidedWith(cone);
        assertEquals(1, cone.getHealth());
        assertEquals(1, game.getScore());
        ShotEntity shot = new ShotEntity(game, "sprites/FIREBALL.png", 500, 100, true);
        // The second shot removes the cone for two points, 1 + 2 = 3; its repeat collision with
        // the same cone adds nothing.
        shot.collidedWith(cone);
        shot.collidedWith(cone);
        assertEquals(3, game.getScore());
        assertEquals(210, (int) get("bG"));
        waitFor("the cone to go", () -> !inPlay(cone));

        EnemyEntity helicopter = new EnemyEntity(game, "sprites/heli-right.png", 500, 100, 2);
        // A shot built with false leaves the helicopter's health and the score unchanged.
        new ShotEntity(game, "sprites/FIREBALL.png", 500, 100, false).collidedWith(helicopter);
        assertEquals(2, helicopter.getHealth(), "enemy shots pass through helicopters");
        assertEquals(3, game.getScore());
    }

    @Test
    void crashesNeverTakeTheScoreBelowZeroAndCountOnce() throws Exception {
        CarEntity car = (CarEntity) car();
        HealthEntity hearts = get("health");
        game.changeScore(3);
        BlockEntity cone = new BlockEntity(game, "sprites/cone.png", 0, 0, 3);
        // Score 3 minus the five-point cost is held at 0, and two collisions with one cone cost
        // only one heart.
        car.collidedWith(cone);
        car.collidedWith(cone);
        assertEquals(0, game.getScore());
        assertEquals(2, hearts.getLives());

        set("timeAttack", true);
        // With timeAttack set, a crash takes no heart.
        car.collidedWith(new BlockEntity(game, "sprites/cone.png", 0, 0, 3));
        assertEquals(2, hearts.getLives(), "no hearts in time attack");

        game.changeScore(1);
        OilEntity oil = new OilEntity(game, "sprites/oilSlick.png", 0, 0);
        set("carType", CarTypes.THE_BOULDER);
        // With THE_BOULDER chosen, hitting oil leaves the score at 1.
        car.collidedWith(oil);
        assertEquals(1, game.getScore(), "The Boulder ignores oil");
        set("carType", CarTypes.FRED);
        // From 1 the score drops to 0, so the oil penalty must stop at zero.
        game.changeScore(-1);
        car.collidedWith(oil);
        oil.collidedWith(car);
        assertEquals(0, game.getScore());
        game.changeScore(2);
        // Oil that has already spun the car, from either side of the collision, costs nothing
        // more.
        car.collidedWith(oil);
        assertEquals(2, game.getScore(), "used oil is ignored");
    }

    @Test
    void heartsRunDownToGameOverAndPraiseNeedsANewBestOverFour() throws Exception {
        HealthEntity hearts = get("health");
        // Hearts go from 3 to 1 and the sprite follows the count, but the state stays at the
        // splash screen while a heart remains.
        game.removeHealth();
        game.removeHealth();
        assertSame(sprite("1hearts"), hearts.sprite);
        assertEquals(GameState.SPLASH_SCREEN, get("gameState"));
        set("lastScore", 10);
        game.changeScore(8);
        game.removeHealth();
        assertSame(sprite("0hearts"), hearts.sprite);
        assertEquals(GameState.GAME_OVER, get("gameState"));
        assertTrue(((String) get("description")).startsWith("Yikes"));
    }

    @Test
    void firingWaitsForTheCarsInterval() throws Exception {
        game.tryToFire();
        // A second try straight after the first fires nothing.
        game.tryToFire();
        assertEquals(1, all(ShotEntity.class).size());
        // After 510 ms a new shot is allowed, so FRED's interval is at most 510 ms and longer than
        // the gap between the two calls.
        Thread.sleep(510);
        game.tryToFire();
        assertEquals(2, all(ShotEntity.class).size());
    }

    // ---- helpers ----

    private void startPlay(boolean timeAttack) throws Exception {
        if (timeAttack) {
            // One DOWN moves the cursor from CLASSIC to TIME ATTACK.
            tap(KeyEvent.VK_DOWN);
        }
        tap(KeyEvent.VK_SPACE);
        waitFor("the vehicle menu", () -> get("gameState") == GameState.MENU);
        // Space is ignored for a second after the vehicle menu opens.
        Thread.sleep(1000);
        tap(KeyEvent.VK_SPACE);
        // DRIVE is reached only after the car has finished climbing.
        waitFor("the car to climb and drive", () -> get("carState") == CarState.DRIVE);
    }

    /** Stops helicopters and cones from spawning by themselves. */
    private void noSpawns() throws Exception {
        set("lastEnemySpawn", Long.MAX_VALUE);
        set("lastBlockSpawn", Long.MAX_VALUE);
    }

    /** A short press and release, as a player taps a key; Space is typed too. */
    private void tap(int code) throws Exception {
        // Only Space has a character here; arrow keys send CHAR_UNDEFINED.
        char c = code == KeyEvent.VK_SPACE ? ' ' : KeyEvent.CHAR_UNDEFINED;
        press(code, c);
        // The 100 ms pauses let the game's loop see the key held and then released.
        Thread.sleep(100);
        release(code, c);
        Thread.sleep(100);
    }

    /** A key going down; one with a character is typed too, as AWT does. */
    private void press(int code, char c) throws Exception {
        send(KeyEvent.KEY_PRESSED, code, c);
        if (c != KeyEvent.CHAR_UNDEFINED) {
            // KEY_TYPED events carry VK_UNDEFINED as their key code, as AWT delivers them.
            send(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
    }

    private void release(int code, char c) throws Exception {
        send(KeyEvent.KEY_RELEASED, code, c);
    }

    private void send(int id, int code, char c) throws Exception {
        // The source is the game component and the modifiers are 0.
        KeyEvent event = new KeyEvent(game, id, System.currentTimeMillis(), 0, code, c);
        // invokeAndWait returns only after the game's key handlers have run, so changes they make
        // to fields are visible right away; it throws an Error if called on the event thread
        // itself.
        EventQueue.invokeAndWait(() -> game.dispatchEvent(event));
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to ten seconds; fail throws, which ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** How many pixels of the rows from top to bottom have the given colour. */
    private static int count(int rgb, BufferedImage screen, int top, int bottom) {
        int count = 0;
        // Rows run from top inclusive to bottom exclusive across the full width; for example, 645
        // to 672 scans 27 rows.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (screen.getRGB(x, y) == rgb) {
                    count++;
                }
            }
        }
        return count;
    }

    private static Sprite sprite(String name) {
        // The store hands back its cached instance, so assertSame against an entity's sprite
        // compares identity.
        return SpriteStore.get().getSprite("sprites/" + name + ".png");
    }

    private Entity car() throws Exception {
        return get("car");
    }

    private List<Entity> entities() throws Exception {
        return get("entities");
    }

    private boolean inPlay(Entity entity) throws Exception {
        // Searches a copy, since the game thread adds to and removes from the list.
        return new ArrayList<>(entities()).contains(entity);
    }

    /** The entities of one kind in play, from a copy, as the game loop changes the list. */
    private <T> List<T> all(Class<T> kind) throws Exception {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities())) {
            if (kind.isInstance(entity)) {
                found.add(kind.cast(entity));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) throws Exception {
        // The cast is unchecked, so a wrong type only fails where the caller uses the value.
        return (T) field(name).get(game);
    }

    private void set(String name, Object value) throws Exception {
        field(name).set(game, value);
    }

    private static Field field(String name) throws Exception {
        // Looks only at fields declared in Game itself; setAccessible opens private ones.
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
