/*
 * Plays the game screen through the headless phone with the game's own timer stopped. Each test
 * starts a new game and moves every goodie, the health item and the hazards far above the screen.
 * It then advances the game by calling the loop task's run itself, so tick counts are exact. Tests
 * place items on the player to cause pickups, hits and game over, and read the results from
 * pixels, reflected fields, sound players and record stores.
 */
package com.velviren.essentials;

import static com.velviren.essentials.Phone.await;
import static com.velviren.essentials.Phone.current;
import static com.velviren.essentials.Phone.pixel;
import static com.velviren.essentials.Phone.press;
import static com.velviren.essentials.Phone.sound;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameUtils;
import unnamed.Goodie;
import unnamed.Lane;
import unnamed.Storage;

public class GameTest {

    static final int HELP = 0xC87828, WAVE = 0xE6F5FF, YELLOW = 0xFFE600, PAUSED = 0x00C800, PAUSE = 0x787878;
    static Midlet midlet;
    static GameCanvas game;
    static int width, height;
    GameLoopTask loop;

    @BeforeClass
    public static void startToTheRun() throws Exception {
        midlet = Phone.startToMenu(null);
        width = GameUtils.screenWidth;
        height = GameUtils.screenHeight;
        toTheGame();
        game = midlet.gameCanvas;
        assertEquals("the help picture", HELP, pixel(width / 2, height / 2));
        assertNull("no music over the help", sound(1));
        // The tap dismisses the help picture, ending the splash and starting the music.
        Phone.tap(width / 2, height / 2);
        assertEquals(GameCanvas.SPLASH_DONE, GameCanvas.splashState);
        assertNotNull("the music", sound(1));
    }

    static void toTheGame() {
        midlet.menuCanvas.startMenu();
        press(Phone.SELECT);
        Phone.awaitPage("the game", GameCanvas.class, Midlet.GAME_PAGE);
    }

    /** A new game whose loop the test runs, with the goodies, health item and hazards far away. */
    @Before
    public void newGame() {
        // A test that ended in the menu is brought back into the game first.
        if (current() != game) {
            toTheGame();
        }
        // The timer is stopped on both sides of startGame, so that while a test runs the game
        // advances only through run.
        game.stopTimer();
        game.startGame();
        game.stopTimer();
        loop = new GameLoopTask(game);
        // A y of -100000 is far more than any test's ticks can bring onto the screen. Each goodie
        // keeps its lane.
        for (Lane lane : game.lanes) {
            lane.spawn(-100000);
        }
        for (Goodie goodie : game.goodies) {
            goodie.spawn(0, -100000, goodie.lane);
        }
        game.health.spawn(0, -100000);
        run(11);
    }

    /**
     * Ticks run on the test thread one after another, so the state after n ticks is exact.
     */
    void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            loop.run();
        }
    }

    Sprite player() {
        return game.playerController.sprite;
    }

    /** Drops a goodie onto the player. */
    void pickUp() {
        game.goodies[0].spawn(player().getX(), player().getY(), 0);
        run(2);
    }

    static int points() {
        return (Integer) Phone.field(GameCanvas.class, null, "points");
    }

    @Test
    public void theRunLeavesAWakeAndTheArrowsAndTouchSteerUpToTheWalls() {
        run(12);
        // One pixel below the middle of the player's bottom edge lies in the wake.
        assertEquals("the wake", WAVE, pixel(player().getX() + player().getWidth() / 2, player().getY() + player().getHeight() + 1));
        int wall = game.road.wallImages[0].getWidth();
        Phone.display().keyPressed(Phone.LEFT);
        // settle makes sure the press is handled before the ticks, and the key stays held through
        // them.
        Phone.settle();
        run(40);
        int stop = player().getX();
        run(2);
        Phone.display().keyReleased(Phone.LEFT);
        assertEquals("stays at the wall", stop, player().getX());
        // Movement stops within one step of the wall. With a 24-pixel wall and a step of 4, the
        // left edge ends at 20 to 23.
        assertTrue("at the left wall", stop < wall && stop >= wall - GameCanvas.moveStep);
        Phone.display().pointerPressed(width - 10, height / 2);
        Phone.settle();
        run(40);
        Phone.display().pointerReleased(width - 10, height / 2);
        int right = player().getX() + player().getWidth();
        assertTrue("at the right wall", right > width - wall && right <= width - wall + GameCanvas.moveStep);
    }

    @Test
    public void pickupsScoreTenPlayTheirSoundAndFlyToTheCounterAndTheHealthItemAddsALife() {
        Goodie goodie = game.goodies[0];
        Object sound = sound(3);
        pickUp();
        assertEquals(goodie.stateCollected, goodie.state);
        assertEquals(10, points());
        assertEquals("the counter", 1, GameCanvas.goodiesCollected);
        // Each pickup sound gets a new player, so a different object proves it played.
        assertNotSame("the pickup sound", sound, sound(3));
        assertNotNull(sound(3));
        // At most 100 ticks are allowed for the flight to the counter, so a stuck goodie fails the
        // test instead of hanging it.
        for (int i = 0; i < 100 && goodie.state == goodie.stateCollected; i++) {
            run(1);
        }
        assertEquals("back to falling", goodie.stateFalling, goodie.state);
        assertTrue("the sparkle at the counter", goodie.active && goodie.effect.getFrame() != 0);
        run(4);
        assertFalse("the sparkle is over", goodie.active);

        game.loseLife(1);
        // Placed just under the player, the health item is taken within two ticks. It restores the
        // life and also scores 10, making 20.
        game.health.spawn(player().getX(), player().getY() + player().getHeight());
        run(2);
        assertEquals(game.maxLives, game.lives);
        assertEquals(20, points());
    }

    @Test
    public void everyFiveHundredPointsTheGameSpeedsUp() {
        // 49 pickups give 490 points at the first period of 60. The fiftieth pickup reaches 500
        // and cuts the period to 58.
        for (int i = 0; i < 49; i++) {
            pickUp();
        }
        assertEquals(490, points());
        assertEquals(60, GameCanvas.tickPeriod);
        pickUp();
        game.stopTimer();
        assertEquals(58, GameCanvas.tickPeriod);
    }

    @Test
    public void hazardsCostLivesAndAtNoneTheScoreEntersTheTopSixAndTheDashboardStartsANewGame() {
        // Six seeded scores, one record store per rank, which newGame reads back into highScores.
        int[] table = {70, 50, 30, 20, 10, 0};
        for (int i = 0; i < 6; i++) {
            Storage.write("highScore" + i, table[i] + "");
        }
        newGame();
        assertArrayEquals(table, GameCanvas.highScores);
        for (int i = 0; i < 4; i++) {
            pickUp();
        }
        // The goodie is moved away so it adds no more points, leaving 40 to rank.
        game.goodies[0].spawn(0, -100000, 0);
        // Lane 1's hazard restarts just above the top, and up to 2000 ticks are then allowed for
        // it to hit the player.
        game.lanes[1].spawn(0);
        int fontHeight = midlet.fontBoldS.getHeight();
        // The far end of a full lives bar. With a 240-pixel width and a 16-pixel font, x = 60 + 4
        // + 120 - 8 - 2 = 174.
        int barEnd = width / 4 + fontHeight / 4 + width / 2 - fontHeight / 2 - 2;
        int barY = Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE + fontHeight / 2;
        assertEquals("a full lives bar", 0xFF0000, pixel(barEnd, barY));
        for (int i = 0; i < 2000 && game.lives == game.maxLives; i++) {
            run(1);
        }
        assertEquals("a life lost to the hazard", game.maxLives - 1, game.lives);
        assertTrue("a shorter lives bar", pixel(barEnd, barY) != 0xFF0000);
        game.lanes[1].spawn(-100000);
        while (game.lives > 1) {
            game.loseLife(1);
            run(1);
            if (game.lives < game.maxLives / 2) {
                // Below half the lives the player runs a 4-frame sequence, and on the last life a
                // 10-frame one.
                assertEquals("below half, then the last life", game.lives > 1 ? 4 : 10, player().getFrameSequenceLength());
            }
        }
        Object sound = sound(4);
        game.loseLife(1);
        assertFalse("game over", GameCanvas.alive);
        assertNotSame("the game-over sound", sound, sound(4));
        assertNotNull(sound(4));
        // 40 enters at rank 2, pushing 30, 20 and 10 down and 0 off the table. The new ranks are
        // written to the record stores.
        assertArrayEquals(new int[]{70, 50, 40, 30, 20, 10}, GameCanvas.highScores);
        assertEquals("40", Storage.read("highScore2"));
        assertEquals("10", Storage.read("highScore5"));
        int y = player().getY();
        run(5);
        assertTrue("the player sinks", player().getY() > y);
        for (int i = 0; i < 40 && GameCanvas.gameState == GameCanvas.STATE_PLAY; i++) {
            run(1);
        }
        assertEquals("the dashboard's border", 0xFFFFFF, pixel(2, height / 2));
        assertEquals(game, current());

        // Zeroing the table in memory shows that the restart reloads it from the record stores.
        Arrays.fill(GameCanvas.highScores, 0);
        press(Phone.SELECT);
        game.stopTimer();
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.gameState);
        assertTrue(GameCanvas.alive);
        assertEquals(game.maxLives, game.lives);
        assertArrayEquals("the table from the record store", new int[]{70, 50, 40, 30, 20, 10}, GameCanvas.highScores);
        // The restarted game ends at 0 points, which does not beat the lowest score of 10.
        game.lives = 1;
        game.loseLife(1);
        assertFalse(GameCanvas.alive);
        assertArrayEquals("no place for 0", new int[]{70, 50, 40, 30, 20, 10}, GameCanvas.highScores);
        assertEquals("", Storage.read("never written"));
    }

    @Test
    public void thePauseButtonOrLeftSoftKeyPausesAndTheFocusWrapsOverTheAds() {
        // The pause button is the V_Advert_H square in the bottom-left corner. Its centre shows
        // PAUSED while paused and PAUSE while running, and each tap there toggles the pause.
        press(Phone.LEFT_SOFT);
        assertFalse(GameCanvas.running);
        assertNull("the music stops", sound(1));
        assertEquals(PAUSED, pixel(Midlet.V_Advert_H / 2, height - Midlet.V_Advert_H / 2));
        assertEquals(game, current());
        Phone.tap(Midlet.V_Advert_H / 2, height - Midlet.V_Advert_H / 2);
        assertTrue(GameCanvas.running);
        assertNotNull("the music plays", sound(1));
        assertEquals(PAUSE, pixel(Midlet.V_Advert_H / 2, height - Midlet.V_Advert_H / 2));
        Phone.tap(Midlet.V_Advert_H / 2, height - Midlet.V_Advert_H / 2);
        assertFalse(GameCanvas.running);
        Phone.tap(Midlet.V_Advert_H / 2, height - Midlet.V_Advert_H / 2);
        assertTrue(GameCanvas.running);

        // UP from the game moves the focus onto the top ad and pauses. The yellow highlight shows
        // just below that ad, and a second UP wraps to the bottom ad.
        press(Phone.UP);
        assertFalse("paused on the top ad", GameCanvas.running);
        assertEquals(YELLOW, pixel(width / 2, Midlet.V_Advert_H + 1));
        press(Phone.UP);
        assertEquals("the bottom ad", YELLOW, pixel(width / 2, height - Midlet.V_Advert_H - 1));
        press(Phone.DOWN);
        assertEquals("the top ad", YELLOW, pixel(width / 2, Midlet.V_Advert_H + 1));
        Phone.opened.clear();
        press(Phone.SELECT);
        await("the studio page", () -> Phone.opened.toString().contains(MenuTest.STUDIO));
        press(Phone.DOWN);
        assertTrue(GameCanvas.running);
        assertNotNull(sound(1));
    }

    @Test
    public void theRightSoftKeyOrBackButtonReturnsToTheMenu() {
        // The right soft key, or a tap in the bottom-right corner, returns to the menu and stops
        // the music.
        press(Phone.RIGHT_SOFT);
        Phone.awaitPage("the menu", MenuCanvas.class, Midlet.MENU_PAGE);
        assertNull("no music", sound(1));
        toTheGame();
        Phone.tap(width - 1, height - 1);
        Phone.awaitPage("the menu", MenuCanvas.class, Midlet.MENU_PAGE);
    }
}
