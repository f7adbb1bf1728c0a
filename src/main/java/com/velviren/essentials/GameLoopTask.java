/*
 * Runs one game tick on a timer. When the loading screen is running, it updates the road, player,
 * stats and entities, but only while the game is running, the splash has finished and the state is
 * play. It then always asks the canvas to refresh. After the player dies, ticks keep updating
 * until a countdown passes, and then the billboard is shown. Entity updates begin only after the
 * canvas spawn timer passes 10, and the flying object and health item alternate between moving and
 * waiting on tick counters.
 */
package com.velviren.essentials;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

import unnamed.GameUtils;
import unnamed.Goodie;
import unnamed.PlayerSprite;
import unnamed.TrafficSprite;

final class GameLoopTask extends TimerTask {
   private int gameOverTicks = 10;
   private GameCanvas game;
   private int tickCounter = 0;

   GameLoopTask(GameCanvas game) {
      this.game = game;
      // Converts the fixed game-over span into ticks and replaces the initializer of 10; for
      // example, a tick period of 50 gives 40 ticks.
      this.gameOverTicks = 2000 / GameCanvas.tickPeriod;
   }

   public final void run() {
      if(LoadingScreen.state == LoadingScreen.STATE_RUNNING) {
         if(GameCanvas.running) {
            if(GameCanvas.splashState == GameCanvas.SPLASH_DONE) {
               if(GameCanvas.gameState == GameCanvas.STATE_PLAY) {
                  // While not alive the game keeps updating until the timeout elapses, then the billboard is shown instead
                  if(!GameCanvas.alive && this.tickCounter > this.gameOverTicks) {
                     this.tickCounter = 0;
                     this.game.showBillboard();
                  } else {
                     // The counter advances only while dead and is reset when the billboard
                     // appears, so the next death starts from zero; with 40 ticks the billboard
                     // shows on the tick after the counter reaches 41.
                     if(!GameCanvas.alive) {
                        ++this.tickCounter;
                     }

                     this.game.road.update();
                     this.game.playerController.update();
                     this.game.stats.update();
                     this.updateEntities();
                  }
               }
            }
         }

         // Refresh runs whenever the loading screen is running, so the screen still repaints
         // during the splash or while the game is not running.
         this.game.refresh();
      }
   }

   private void updateEntities() {
      // Each early call only bumps the spawn timer, so entities start moving once it exceeds 10.
      if(10 < this.game.spawnTimer) {
         int index;
         Sprite playerSprite;
         Goodie goodie;
         for(index = 0; index < GameCanvas.goodieCount; ++index) {
            goodie = this.game.goodies[index];
            if(goodie.state == goodie.stateFalling) {
               goodie.y += GameCanvas.moveStep;
               // A goodie that falls off the bottom respawns in its lane at a random x from one
               // sprite width to the screen width minus two widths, and at a random height above
               // the screen.
               if(goodie.y > GameUtils.screenHeight) {
                  goodie.spawn(GameUtils.randomInRange(goodie.sprite.getWidth(), GameUtils.screenWidth - goodie.sprite.getWidth() * 2), -GameUtils.randomInRange(goodie.sprite.getHeight(), GameUtils.screenHeight), goodie.lane);
               }
            } else if(goodie.state == goodie.stateCollected) {
               // A collected goodie drifts up and left by moveStep per tick, clamped to x 0 and
               // the line just below the advert band; once it sits at that corner, its effect is
               // switched on and it is respawned.
               if(goodie.y <= Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE && goodie.x <= 0) {
                  goodie.active = true;
                  goodie.spawn(GameUtils.randomInRange(goodie.sprite.getWidth(), GameUtils.screenWidth - goodie.sprite.getWidth() * 2), -GameUtils.randomInRange(goodie.sprite.getHeight(), GameUtils.screenHeight), goodie.lane);
               } else {
                  if(goodie.y >= Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE) {
                     goodie.y -= GameCanvas.moveStep;
                  }

                  if(goodie.x >= 0) {
                     goodie.x -= GameCanvas.moveStep;
                  }

                  if(goodie.y < Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE) {
                     goodie.y = Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE;
                  }

                  if(goodie.x < 0) {
                     goodie.x = 0;
                  }
               }
            }

            goodie.sprite.nextFrame();
            if(goodie.active) {
               goodie.effect.nextFrame();
            }

            // nextFrame has already run above, so the effect plays through one full cycle and is
            // switched off when it wraps to frame 0.
            if(goodie.effect.getFrame() == 0) {
               goodie.active = false;
            }

            playerSprite = this.game.playerController.sprite;
            // Collision uses bounding rectangles, not pixels.
            if(goodie.sprite.collidesWith(playerSprite, false)) {
               this.game.addPoints(10);
               ++GameCanvas.goodiesCollected;
               this.game.midlet.sound.play(3);
               goodie.sprite.setFrameSequence(goodie.frameSequence);
               // Lifting the goodie by twice its height moves it off the player.
               goodie.y -= goodie.sprite.getHeight() * 2;
               goodie.state = goodie.stateCollected;
            }
         }

         for(index = 0; index < this.game.laneCount; ++index) {
            this.game.lanes[index].update(index);
            this.game.lanes[index].checkCollision(this.game.playerController.sprite);
         }

         PlayerSprite flyingObject = this.game.flyingObject;
         if(flyingObject.active) {
            // Integer division sets the diagonal speed; for example, a moveStep of 7 moves it 2
            // pixels per tick on each axis.
            flyingObject.y += GameCanvas.moveStep / 3;
            flyingObject.x += GameCanvas.moveStep / 3;
            if(flyingObject.y > GameUtils.screenHeight) {
               flyingObject.reset();
            }

            flyingObject.sprite.nextFrame();
         } else if(flyingObject.waitTicks < 17000 / GameCanvas.tickPeriod) {
            ++flyingObject.waitTicks;
         } else {
            flyingObject.active = true;
            flyingObject.waitTicks = 0;
         }

         TrafficSprite healthItem = this.game.health;
         if(healthItem.active) {
            healthItem.y += GameCanvas.moveStep;
            if(healthItem.y > GameUtils.screenHeight) {
               healthItem.spawn(GameUtils.randomInRange(healthItem.sprite.getWidth(), GameUtils.screenWidth - healthItem.sprite.getWidth() * 2), -GameUtils.randomInRange(healthItem.sprite.getHeight(), GameUtils.screenHeight));
            }

            healthItem.sprite.nextFrame();
         } else if(healthItem.waitTicks < 20000 / GameCanvas.tickPeriod) {
            ++healthItem.waitTicks;
         } else {
            healthItem.active = true;
            healthItem.waitTicks = 0;
         }

         playerSprite = this.game.playerController.sprite;
         if(healthItem.sprite.collidesWith(playerSprite, false)) {
            this.game.addPoints(10);
            this.game.midlet.sound.play(3);
            healthItem.sprite.setVisible(false);
            healthItem.y -= healthItem.sprite.getHeight();
            // Picking up health raises lives by one, but never above maxLives.
            if(this.game.lives < this.game.maxLives) {
               ++this.game.lives;
            }
         }
      } else {
         ++this.game.spawnTimer;
      }
   }
}
