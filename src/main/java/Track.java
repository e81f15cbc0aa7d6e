/*
 * Drives one computer-controlled racer, kept in LevelEntry state shared with the engine. start()
 * aims a PathWalker along the outline points for the minimap dot and draws the first top speed.
 * Each tick, update() adds speed-meter progress, draws a new top speed whenever progress passes
 * the next curve piece, and moves the dot when the meter overflows. updateOffset() then turns the
 * distance to the player and the lateral offset into a screen position. setDistanceFrame() picks
 * sprite frames from distance bands and steering, and paint() draws the sprite and the dot.
 */
import javax.microedition.lcdui.Graphics;

public final class Track extends LevelEntry {
   /**
    * Progress units per minimap step, derived in start() and copied into the speed meter.
    */
   private int threshold = 0;
   private byte speedTier = 0;
   private int[] color = null;
   private int pieceIndex = 0;
   /**
    * Index of the next outline point the minimap dot will head for; point 0 is the start.
    */
   private int pointIndex = 1;
   /**
    * Band accepted by the last setDistanceFrame call; -1 means none yet, so any band is accepted.
    */
   private byte lastDistanceBand = -1;

   public Track(RaceManager engine, RaceController controller, int[] position,
                String[] texts, byte pilotId, byte racePosition, byte speedTier, int[] color,
                String imagePath, int frameCount, int columns) {
      super(engine, controller, position, texts, pilotId, racePosition, imagePath, frameCount, columns);
      this.speedTier = speedTier;
      this.color = color;
      this.speedMeter = new Meter(this.progress, this.progress, 1);
   }

   public final void start() {
      // A top speed is drawn before any movement, so the meter has a ceiling from the first tick.
      this.chooseTopSpeed();
      this.pathWalker = new PathWalker();
      this.pathWalker.setPosition(this.outlinePoints[0][0], this.outlinePoints[0][1]);
      this.pathWalker.setPath(this.outlinePoints, this.controller.getOutlinePointCount());
      // Walks the whole path once to count its segments; a count of zero would make the division
      // below throw ArithmeticException.
      int segments = this.pathWalker.walkPath();
      // Spreads the last curve piece's length, scaled by 5, evenly over the path segments, so the
      // dot advances one step per threshold of progress.
      this.threshold = (this.curveTable[this.controller.getCurveCount() - 1][0] * 5) / segments;
      this.pathWalker.setTarget(this.outlinePoints[0][0], this.outlinePoints[0][1], this.outlinePoints[this.pointIndex][0], this.outlinePoints[this.pointIndex][1]);
      this.mapX = this.outlinePoints[0][0];
      this.mapY = this.outlinePoints[0][1];
      this.speedMeter.threshold = this.threshold;
      this.mapLapsLeft = this.engine.getMaxRounds() / 2;
      // The walker already targets point 1, so the next leg chosen in advanceSegment starts at
      // point 2.
      ++this.pointIndex;
   }

   public final void onCollision(byte side) {
      // Any side, including 0, 1 and unknown values, freezes progress in update() until the
      // collision times out.
      this.colliding = true;
      switch(side) {
      case 0:
         return;
      case 1:
         return;
      case 2:
         // Sides 2 and 3 also push the meter by 1 and shift the racer sideways by one unit, in
         // opposite directions.
         this.progress = this.speedMeter.boost(1);
         ++this.lateralOffset;
         return;
      case 3:
         this.progress = this.speedMeter.boost(1);
         --this.lateralOffset;
         return;
      default:
      }
   }

   /**
    * A band is taken only when no band has been seen yet, when it equals the last band (bands 0
    * and 1 only), or when it is next to the last band. For example, after band 0, band 3 is
    * ignored and the frame stays unchanged.
    */
   public final void setDistanceFrame(byte band) {
      boolean handled = false;
      switch(band) {
      case 0:
         if (this.lastDistanceBand == -1 || this.lastDistanceBand == 1 || this.lastDistanceBand == 0) {
            handled = this.aimRight();
         }
         break;
      case 1:
         if (this.lastDistanceBand == -1 || this.lastDistanceBand == 0 || this.lastDistanceBand == 2 || this.lastDistanceBand == 1) {
            handled = this.aimLeft();
         }
         break;
      case 2:
         if (this.lastDistanceBand == -1 || this.lastDistanceBand == 1 || this.lastDistanceBand == 3) {
            handled = this.sendActionTwo();
         }
         break;
      case 3:
         if (this.lastDistanceBand == -1 || this.lastDistanceBand == 2 || this.lastDistanceBand == 4) {
            handled = this.sendActionThree();
         }
         break;
      case 4:
         if (this.lastDistanceBand == -1 || this.lastDistanceBand == 3) {
            handled = this.sendActionFour();
         }
      }

      // Every handler shown returns true, so the band is recorded whenever the transition was
      // allowed.
      if (handled) {
         this.lastDistanceBand = band;
      }

   }

   /**
    * A steering magnitude of 60–109 shows a lean frame and 110–160 a stronger one, with separate
    * frames for negative values; any other value, including 0 and anything beyond 160, shows the
    * straight frame 0.
    */
   private boolean aimRight() {
      int steering = this.engine.getLateralSpeed();
      if (steering >= 60 && steering <= 160 || steering <= -60 && steering >= -160) {
         if (steering >= 60 && steering < 110) {
            this.sprite.setFrame((byte)10);
         } else if (steering >= 110 && steering <= 160) {
            this.sprite.setFrame((byte)12);
         }

         if (steering <= -60 && steering > -110) {
            this.sprite.setFrame((byte)5);
         } else if (steering <= -110 && steering >= -160) {
            this.sprite.setFrame((byte)7);
         }

         return true;
      } else {
         this.sprite.setFrame((byte)0);
         return true;
      }
   }

   /**
    * Same steering ranges as aimRight, with its own lean frames and frame 1 as the straight frame.
    */
   private boolean aimLeft() {
      int steering = this.engine.getLateralSpeed();
      if (steering >= 60 && steering <= 160 || steering <= -60 && steering >= -160) {
         if (steering >= 60 && steering < 110) {
            this.sprite.setFrame((byte)9);
         } else if (steering >= 110 && steering <= 160) {
            this.sprite.setFrame((byte)11);
         }

         if (steering <= -60 && steering > -110) {
            this.sprite.setFrame((byte)6);
         } else if (steering <= -110 && steering >= -160) {
            this.sprite.setFrame((byte)8);
         }

         return true;
      } else {
         this.sprite.setFrame((byte)1);
         return true;
      }
   }

   private boolean sendActionTwo() {
      this.sprite.setFrame((byte)2);
      return true;
   }

   private boolean sendActionThree() {
      this.sprite.setFrame((byte)3);
      return true;
   }

   private boolean sendActionFour() {
      this.sprite.setFrame((byte)4);
      return true;
   }

   /**
    * While minimap laps remain, a new leg toward the next outline point starts from the dot's
    * current position once the previous leg is done. After the last point, the index wraps to 1
    * and a lap is spent, and the next leg is set on the following call. The walker is then stepped
    * one point if it has a leg in progress.
    */
   private void advanceSegment() {
      if (this.mapLapsLeft > 0) {
         if (this.pointIndex < this.controller.getOutlinePointCount()) {
            if (this.pathWalker.finished) {
               ++this.outlinePointsReached;
               this.pathWalker.clearDirection();
               this.pathWalker.setTarget(this.mapX, this.mapY, this.outlinePoints[this.pointIndex][0], this.outlinePoints[this.pointIndex][1]);
               this.pathWalker.finished = false;
               ++this.pointIndex;
            }
         } else {
            this.pointIndex = 1;
            --this.mapLapsLeft;
         }
      }

      if (!this.pathWalker.finished) {
         Object unusedPoint = null;
         int[] nextPoint = this.pathWalker.nextPoint();
         this.mapX = nextPoint[0];
         this.mapY = nextPoint[1];
      }

   }

   public final void update() {
      this.speed = this.speedMeter.speed;
      // Curve pieces are only tracked while at least two rounds remain, because of the division by
      // 2.
      if (this.maxRounds / 2 > 0) {
         if (this.pieceIndex < this.controller.getCurveCount()) {
            byte divisor = 1;
            if (this.locked) {
               divisor = this.lap;
            }

            // When locked, a piece boundary is divided by lap, so it comes sooner: with an entry
            // of 200 and lap 2, the next piece starts at 200 * 5 / 2 = 500 progress.
            if (this.progress >= (this.curveTable[this.pieceIndex][0] * 5) / divisor) {
               ++this.pieceIndex;
               this.chooseTopSpeed();
            }
         } else {
            // After the last piece, one round is spent and piece tracking restarts from piece 0.
            --this.maxRounds;
            this.pieceIndex = 0;
         }
      }

      if (!this.colliding) {
         this.progress = this.speedMeter.advanceZone();
      }

      if (this.colliding) {
         ++this.collisionTicks;
      }

      // A collision lasts 17 ticks, since the counter must pass 16 before it is cleared.
      if (this.collisionTicks > 16) {
         this.colliding = false;
         this.collisionTicks = 0;
      }

      // The overflow flag is cleared here, so each overflow moves the minimap dot by exactly one
      // step.
      if (this.speedMeter.overflowed) {
         this.advanceSegment();
         this.speedMeter.overflowed = false;
      }

      this.updateOffset();
      if (this.state == 8) {
         this.finished = true;
      }

   }

   public final void updateOffset() {
      // Moves the lateral offset back by one unit per call toward the road width, screen width
      // minus both side margins, rather than clamping it at once.
      if (this.lateralOffset > RaceCanvas.screenWidth - this.engine.getSideMargin() * 2) {
         --this.lateralOffset;
      }

      if (this.lateralOffset < 0) {
         ++this.lateralOffset;
      }

      // maps the distance ahead of the player to a screen row, flattening towards the horizon
      int dy = 0;
      int yz = this.progress - this.engine.getPlayerDistance();
      if (yz < 22) {
         dy = RaceCanvas.screenHeight - yz;
      }

      // Each 22-unit band of distance takes fewer screen rows than the one before: 22, then 14, 8,
      // 4 and 2. For example, yz = 33 gives screenHeight - 22 - (11 * 14) / 22 = screenHeight -
      // 29.
      if (yz >= 22 && yz < 44) {
         dy = RaceCanvas.screenHeight - 22 - ((yz - 22) * 14) / 22;
      }

      if (yz >= 44 && yz < 66) {
         dy = RaceCanvas.screenHeight - 36 - ((yz - 44) * 8) / 22;
      }

      if (yz >= 66 && yz < 88) {
         dy = RaceCanvas.screenHeight - 44 - ((yz - 66) * 4) / 22;
      }

      if (yz >= 88 && yz < 110) {
         dy = RaceCanvas.screenHeight - 48 - ((yz - 88) * 2) / 22;
      }

      if (yz >= 110) {
         dy = RaceCanvas.screenHeight - 50;
      }

      // At 132 or more ahead, or more than 46 behind, the racer is placed far off screen at -350.
      if (yz >= 132) {
         dy = -350;
      }

      if (yz < -46) {
         dy = -350;
      }

      // Subtracting 37 lifts the sprite so it sits on the computed row.
      this.screenY = dy - 46 + 9;
      if (this.sprite != null) {
         this.sprite.y = this.screenY;
      }

      int frame = 0;
      int i = RaceCanvas.screenWidth - this.engine.getSideMargin() * 2;
      // The row index is screenHeight - dy, and the lane width shrinks by 4 per row. For example,
      // row 10 with a road width of 200 gives j = 160, so a lateral offset of 100 adds 80 to the
      // table's edge.
      int j = i - 4 * (RaceCanvas.screenHeight - dy);
      // Only rows 0 to 50 are read from the distance table; off-screen placements keep the
      // previous screenX.
      if (RaceCanvas.screenHeight - dy >= 0 && RaceCanvas.screenHeight - dy <= 50) {
         this.screenX = this.engine.getDistanceTable()[RaceCanvas.screenHeight - dy] + j * this.lateralOffset / (RaceCanvas.screenWidth - this.engine.getSideMargin() * 2);
         if (this.sprite != null) {
            this.sprite.x = this.screenX;
         }
      }

      // This block runs after the row lookup and overrides it when screenY is below screenHeight -
      // 46, that is when dy is more than screenHeight - 9. It uses row 0 and a fixed 256 scale.
      if (this.screenY > RaceCanvas.screenHeight - 46) {
         this.screenX = this.engine.getDistanceTable()[0] + (256 * this.lateralOffset) / (RaceCanvas.screenWidth - this.engine.getSideMargin() * 2);
         if (this.sprite != null) {
            this.sprite.x = this.screenX;
         }
      }

   }

   private void chooseTopSpeed() {
      int beginA = 0;
      int endA = 0;
      int beginB = 0;
      int endB = 0;
      // The tier is saved here and restored at the end, so a tier drawn by chooseStep only shapes
      // this one choice.
      byte currentTier = this.speedTier;
      this.chooseStep();
      // Each tier gives a random sub-range within a fixed band, and higher tiers give higher
      // bands. Outside 0–4, all four bounds stay 0.
      switch(this.speedTier) {
      case 0:
         beginA = RaceResources.randomInt(166, 171);
         endA = RaceResources.randomInt(172, 176);
         beginB = RaceResources.randomInt(156, 161);
         endB = RaceResources.randomInt(162, 166);
         break;
      case 1:
         beginA = RaceResources.randomInt(176, 181);
         endA = RaceResources.randomInt(182, 186);
         beginB = RaceResources.randomInt(166, 171);
         endB = RaceResources.randomInt(172, 176);
         break;
      case 2:
         beginA = RaceResources.randomInt(196, 201);
         endA = RaceResources.randomInt(202, 206);
         beginB = RaceResources.randomInt(176, 181);
         endB = RaceResources.randomInt(182, 186);
         break;
      case 3:
         beginA = RaceResources.randomInt(226, 231);
         endA = RaceResources.randomInt(232, 236);
         beginB = RaceResources.randomInt(186, 191);
         endB = RaceResources.randomInt(192, 196);
         break;
      case 4:
         beginA = RaceResources.randomInt(246, 251);
         endA = RaceResources.randomInt(252, 256);
         beginB = RaceResources.randomInt(206, 211);
         endB = RaceResources.randomInt(212, 216);
      }

      int chance = RaceResources.randomInt(0, 100);
      // On difficulty 0 or -1, when the draw is 40 or more, the tier range is replaced by lower
      // bands the further this racer leads the player. A lead over 20000 keeps the tier range.
      // When not ahead, the top speed is fixed at 256.
      if (chance >= 40 && (this.engine.getDifficulty() == 0 || this.engine.getDifficulty() == -1)) {
         int offset = this.progress - this.engine.getPlayerDistance();
         if (offset > 0) {
            if (offset > 0 && offset <= 1000) {
               beginA = RaceResources.randomInt(166, 171);
               endA = RaceResources.randomInt(172, 176);
               beginB = RaceResources.randomInt(156, 161);
               endB = RaceResources.randomInt(162, 166);
            } else if (offset > 1000 && offset <= 5000) {
               beginA = RaceResources.randomInt(156, 161);
               endA = RaceResources.randomInt(162, 166);
               beginB = RaceResources.randomInt(146, 151);
               endB = RaceResources.randomInt(152, 156);
            } else if (offset > 5000 && offset <= 10000) {
               beginA = RaceResources.randomInt(146, 151);
               endA = RaceResources.randomInt(152, 156);
               beginB = RaceResources.randomInt(136, 141);
               endB = RaceResources.randomInt(142, 146);
            } else if (offset > 10000 && offset <= 15000) {
               beginA = RaceResources.randomInt(116, 121);
               endA = RaceResources.randomInt(122, 126);
               beginB = RaceResources.randomInt(106, 111);
               endB = RaceResources.randomInt(112, 116);
            } else if (offset > 15000 && offset <= 20000) {
               beginA = RaceResources.randomInt(96, 101);
               endA = RaceResources.randomInt(102, 106);
               beginB = RaceResources.randomInt(86, 91);
               endB = RaceResources.randomInt(92, 96);
            }
         } else if (offset < 100) {
            beginA = 256;
            endA = 256;
            beginB = 256;
            endB = 256;
         }
      }

      // The top speed is drawn from the chosen sub-range and becomes the meter's ceiling.
      this.topSpeed = RaceResources.randomInt(beginA, endA);
      this.speedMeter.ceiling = this.topSpeed;
      RaceResources.randomInt(beginB, endB);
      this.speedTier = currentTier;
   }

   /**
    * A draw of 80 or more moves the tier to a random neighbouring or equal tier, for example 3 to
    * any of 2–4. Otherwise a top speed is drawn for the current tier, which chooseTopSpeed then
    * overwrites.
    */
   private void chooseStep() {
      boolean reset = false;
      int chance = RaceResources.randomInt(0, 100);
      if (chance >= 80) {
         reset = true;
      }

      if (reset) {
         byte newTier = 0;
         switch(this.speedTier) {
         case 0:
            newTier = (byte)RaceResources.randomInt(0, 1);
            break;
         case 1:
            newTier = (byte)RaceResources.randomInt(0, 2);
            break;
         case 2:
            newTier = (byte)RaceResources.randomInt(1, 2);
            break;
         case 3:
            newTier = (byte)RaceResources.randomInt(2, 4);
            break;
         case 4:
            newTier = (byte)RaceResources.randomInt(3, 4);
         }

         this.speedTier = newTier;
      } else {
         int beginA = 0;
         int endA = 0;
         int beginB = 0;
         int endB = 0;
         switch(this.speedTier) {
         case 0:
            beginA = RaceResources.randomInt(166, 171);
            endA = RaceResources.randomInt(172, 176);
            beginB = RaceResources.randomInt(156, 161);
            endB = RaceResources.randomInt(162, 166);
            break;
         case 1:
            beginA = RaceResources.randomInt(176, 181);
            endA = RaceResources.randomInt(182, 186);
            beginB = RaceResources.randomInt(166, 171);
            endB = RaceResources.randomInt(172, 176);
            break;
         case 2:
            beginA = RaceResources.randomInt(196, 201);
            endA = RaceResources.randomInt(202, 206);
            beginB = RaceResources.randomInt(176, 181);
            endB = RaceResources.randomInt(182, 186);
            break;
         case 3:
            beginA = RaceResources.randomInt(226, 231);
            endA = RaceResources.randomInt(232, 236);
            beginB = RaceResources.randomInt(186, 191);
            endB = RaceResources.randomInt(192, 196);
            break;
         case 4:
            beginA = RaceResources.randomInt(246, 251);
            endA = RaceResources.randomInt(252, 256);
            beginB = RaceResources.randomInt(206, 211);
            endB = RaceResources.randomInt(212, 216);
         }

         this.topSpeed = RaceResources.randomInt(beginA, endA);
         this.speedMeter.ceiling = this.topSpeed;
         RaceResources.randomInt(beginB, endB);
      }
   }

   public final void paint(Graphics g) {
      // The colour array must hold at least three components; it sets the colour of the minimap
      // dot.
      g.setColor(this.color[0], this.color[1], this.color[2]);
      if (this.sprite == null) {
         System.out.println("Imagen Adversario a NULL");
      }

      if (this.sprite != null) {
         this.sprite.paint(g, this.screenX, this.screenY);
      }

      // Draws a 6-pixel round dot centred on the racer's minimap position.
      g.fillRoundRect(this.mapX - 3, this.mapY - 3, 6, 6, 30, 30);
   }
}
