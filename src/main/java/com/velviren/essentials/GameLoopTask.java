package com.velviren.essentials;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

import unnamed.GameUtils;
import unnamed.Goodie;
import unnamed.PlayerSprite;
import unnamed.TrafficSprite;

final class GameLoopTask extends java.util.TimerTask {
   private int tickPeriod = 10;
   private GameCanvas game;
   private int tickCounter = 0;

   GameLoopTask(GameCanvas game) {
      this.game = game;
      this.tickPeriod = 2000 / GameCanvas.tickPeriod;
   }

   public final void run() {
      if(LoadingScreen.state == LoadingScreen.STATE_RUNNING) {
         if(GameCanvas.running) {
            if(GameCanvas.splashState == GameCanvas.SPLASH_DONE) {
               if(GameCanvas.gameState == GameCanvas.STATE_PLAY) {
                  // While not alive the game keeps updating until the timeout elapses, then the billboard is shown instead
                  if(!GameCanvas.alive && this.tickCounter > this.tickPeriod) {
                     this.tickCounter = 0;
                     this.game.showBillboard();
                  } else {
                     if(!GameCanvas.alive) {
                        ++this.tickCounter;
                     }

                     this.game.effects.update();
                     this.game.playerController.update();
                     this.game.stats.update();
                     this.updateEntities();
                  }
               }
            }
         }

         this.game.refresh();
      }
   }

   private void updateEntities() {
      if(10 < this.game.spawnTimer) {
         int index;
         Sprite playerSprite;
         Goodie goodie;
         for(index = 0; index < GameCanvas.goodieCount; ++index) {
            goodie = this.game.goodies[index];
            if(goodie.state == goodie.stateFalling) {
               goodie.y += GameCanvas.barHeight;
               if(goodie.y > GameUtils.screenHeight) {
                  goodie.spawn(GameUtils.randomInRange(goodie.sprite.getWidth(), GameUtils.screenWidth - goodie.sprite.getWidth() * 2), -GameUtils.randomInRange(goodie.sprite.getHeight(), GameUtils.screenHeight), goodie.lane);
               }
            } else if(goodie.state == goodie.stateCollected) {
               if(goodie.y <= Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE && goodie.x <= 0) {
                  goodie.active = true;
                  goodie.spawn(GameUtils.randomInRange(goodie.sprite.getWidth(), GameUtils.screenWidth - goodie.sprite.getWidth() * 2), -GameUtils.randomInRange(goodie.sprite.getHeight(), GameUtils.screenHeight), goodie.lane);
               } else {
                  if(goodie.y >= Midlet.V_Advert_H + Midlet.V_ADVERT_SPACE) {
                     goodie.y -= GameCanvas.barHeight;
                  }

                  if(goodie.x >= 0) {
                     goodie.x -= GameCanvas.barHeight;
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

            if(goodie.effect.getFrame() == 0) {
               goodie.active = false;
            }

            goodie = this.game.goodies[index];
            playerSprite = this.game.playerController.sprite;
            if(goodie.sprite.collidesWith(playerSprite, false)) {
               goodie.game.tick(10);
               ++GameCanvas.waveScore;
               goodie.game.midlet.sound.play(3);
               goodie.sprite.setFrameSequence(goodie.frameSequence);
               goodie.y -= goodie.sprite.getHeight() * 2;
               goodie.state = goodie.stateCollected;
            }
         }

         for(index = 0; index < this.game.laneCount; ++index) {
            this.game.lanes[index].update(index);
            this.game.lanes[index].checkCollision(this.game.playerController.sprite);
         }

         PlayerSprite obstacle = this.game.obstacle;
         if(obstacle.active) {
            obstacle.y += GameCanvas.barHeight / 3;
            obstacle.x += GameCanvas.barHeight / 3;
            if(obstacle.y > GameUtils.screenHeight) {
               obstacle.reset();
            }

            obstacle.sprite.nextFrame();
         } else if(obstacle.frameIndex < 17000 / GameCanvas.tickPeriod) {
            ++obstacle.frameIndex;
         } else {
            obstacle.active = true;
            obstacle.frameIndex = 0;
         }

         TrafficSprite traffic = this.game.health;
         if(traffic.active) {
            traffic.y += GameCanvas.barHeight;
            if(traffic.y > GameUtils.screenHeight) {
               traffic.spawn(GameUtils.randomInRange(traffic.sprite.getWidth(), GameUtils.screenWidth - traffic.sprite.getWidth() * 2), -GameUtils.randomInRange(traffic.sprite.getHeight(), GameUtils.screenHeight));
            }

            traffic.sprite.nextFrame();
         } else if(traffic.frameTimer < 20000 / GameCanvas.tickPeriod) {
            ++traffic.frameTimer;
         } else {
            traffic.active = true;
            traffic.frameTimer = 0;
         }

         traffic = this.game.health;
         playerSprite = this.game.playerController.sprite;
         if(traffic.sprite.collidesWith(playerSprite, false)) {
            traffic.game.tick(10);
            traffic.game.midlet.sound.play(3);
            traffic.sprite.setVisible(false);
            traffic.y -= traffic.sprite.getHeight();
            if(traffic.game.lives < traffic.game.maxLives) {
               ++traffic.game.lives;
            }
         }
      } else {
         ++this.game.spawnTimer;
      }
   }
}
