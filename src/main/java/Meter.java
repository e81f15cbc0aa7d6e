/**
 * Keeps two quantities that share one step value, delta. One is a position moved forward or
 * backward through ramp-up, ease-out and settle modes. The other is a speed added into accumulated
 * as speed/16 per call. Each speed method adds that gain using the speed from before its own
 * change, then runs the same threshold check, which moves any excess over threshold into carry and
 * raises overflowed. setLevel fills the bands advanceZone uses, ceiling caps that method's speed,
 * and setMode switches the position modes. Because delta is shared, a position call between speed
 * calls changes the step that boost and updateTier start from.
 */
public final class Meter {
   private int startValue;
   private int capacity;
   private int position;
   private int delta = 0;
   public int speed = 0;
   /**
    * Mode of moveBackward: 0 ramps delta up, 1 eases it toward zero, 2 settles. pullMode does the
    * same for moveForward.
    */
   private byte pushMode = 0;
   private byte pullMode = 0;
   private byte tierMode = 0;
   private byte rangeMode = 0;
   /**
    * Grows by speed/16 per speed call, truncated. For example, speed 40 adds 2.
    */
   public int accumulated = 0;
   private int ticks;
   /**
    * Only set to true within this class.
    */
   public boolean overflowed = false;
   /**
    * Gain since the last spill. Once it exceeds threshold, the excess moves to carry and it
    * restarts at 0.
    */
   private int pending = 0;
   /**
    * Excess over threshold. Once it exceeds threshold itself, it is zeroed at the start of the
    * next check, which raises overflowed again.
    */
   private int carry = 0;
   public int threshold = 0;
   public int ceiling = 0;
   /**
    * Speed bands for advanceZone, filled by setLevel. firstBand is the highest.
    */
   private int firstBand = 0;
   private int secondBand = 0;
   private int thirdBand = 0;
   /**
    * Set true when a move method reaches mode 2.
    */
   public boolean ready = true;
   /**
    * Set by pushForward and pushBackward. While true, mode 1 stops easing delta.
    */
   public boolean manual = false;

   /**
    * Position starts at startValue, with delta and ticks at zero.
    */
   public Meter(int startValue, int capacity, int ignored) {
      this.startValue = startValue;
      this.capacity = capacity;
      this.reset();
   }

   /**
    * Levels 0 to 12 pick the bands. Any other value leaves the bands as they were.
    */
   public final void setLevel(byte level) {
      switch (level) {
         case 0:
            this.firstBand = 60;
            this.secondBand = 40;
            this.thirdBand = 10;
            break;
         case 1:
            this.firstBand = 80;
            this.secondBand = 50;
            this.thirdBand = 20;
            break;
         case 2:
            this.firstBand = 90;
            this.secondBand = 60;
            this.thirdBand = 30;
            break;
         case 3:
            this.firstBand = 100;
            this.secondBand = 70;
            this.thirdBand = 40;
            break;
         case 4:
            this.firstBand = 110;
            this.secondBand = 80;
            this.thirdBand = 50;
            break;
         case 5:
            this.firstBand = 120;
            this.secondBand = 90;
            this.thirdBand = 60;
            break;
         case 6:
            this.firstBand = 130;
            this.secondBand = 100;
            this.thirdBand = 70;
            break;
         case 7:
            this.firstBand = 130;
            this.secondBand = 110;
            this.thirdBand = 80;
            break;
         case 8:
            this.firstBand = 150;
            this.secondBand = 120;
            this.thirdBand = 90;
            break;
         case 9:
            this.firstBand = 180;
            this.secondBand = 140;
            this.thirdBand = 100;
            break;
         case 10:
            this.firstBand = 190;
            this.secondBand = 160;
            this.thirdBand = 110;
            break;
         case 11:
            this.firstBand = 220;
            this.secondBand = 160;
            this.thirdBand = 120;
            break;
         case 12:
            this.firstBand = 240;
            this.secondBand = 180;
            this.thirdBand = 130;
      }

   }

   private void reset() {
      this.position = this.startValue;
      this.ticks = 0;
      this.delta = 0;
   }

   /**
    * Adds speed/16 using the current speed, then lowers speed by amount, floored at 0. amount also
    * becomes delta. Example: speed 40 and amount 5 add 2 to accumulated and leave speed at 35.
    */
   public final int advance(int amount) {
      int before = this.accumulated;
      this.accumulated += this.speed / 16;
      int after = this.accumulated;
      this.delta = amount;
      this.speed -= this.delta;
      if (this.speed <= 0) {
         this.speed = 0;
      }

      // Gains above the threshold spill over into the carry
      this.pending += after - before;
      // The carry check runs before the spill, so carry that crosses threshold on one call is
      // cleared and flagged on the next.
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      // Example: threshold 10 and pending 13 add 3 to carry and reset pending to 0.
      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * With tierMode 0, speed grows by 4, 3, 2 or 1 as it passes thirdBand, secondBand and
    * firstBand, capped at ceiling. Example at level 0: speed 45 lies between 40 and 60, so it
    * grows by 2. With any other tierMode only the threshold check runs.
    */
   public final int advanceZone() {
      int before = 0;
      int after = 0;
      switch (this.tierMode) {
         case 0:
            before = this.accumulated;
            this.accumulated += this.speed / 16;
            after = this.accumulated;
            if (this.speed >= 0 && this.speed < this.thirdBand) {
               this.delta = 4;
            } else if (this.speed >= this.thirdBand && this.speed < this.secondBand) {
               this.delta = 3;
            } else if (this.speed >= this.secondBand && this.speed < this.firstBand) {
               this.delta = 2;
            } else if (this.speed >= this.firstBand) {
               this.delta = 1;
            }

            this.speed += this.delta;
            if (this.speed > this.ceiling) {
               this.speed = this.ceiling;
            }
      }

      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * reset sets ticks back to 0.
    */
   public final void countTick() {
      this.ticks++;
   }

   /**
    * Slows speed by 1 below 25, 2 below 50, 3 below 100 and 4 from 100 up, floored at 0. Example:
    * speed 60 adds 3 to accumulated and becomes 57.
    */
   public final int decayRange() {
      int before = 0;
      int after = 0;
      switch (this.rangeMode) {
         case 0:
            before = this.accumulated;
            this.accumulated += this.speed / 16;
            after = this.accumulated;
            if (this.speed >= 0 && this.speed < 25) {
               this.delta = 1;
            } else if (this.speed >= 25 && this.speed < 50) {
               this.delta = 2;
            } else if (this.speed >= 50 && this.speed < 100) {
               this.delta = 3;
            } else if (this.speed >= 100) {
               this.delta = 4;
            }

            this.speed -= this.delta;
            if (this.speed <= 0) {
               this.speed = 0;
            }
      }

      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * Mode 0 grows delta by step up to maxDelta and adds it to position. Mode 1, unless manual,
    * eases delta toward zero, by 2 while its size exceeds maxDelta/2 and by 1 otherwise, moving
    * position by each new delta. It switches to mode 2 when delta reaches or crosses 0. Example
    * with maxDelta 10 and delta 7: steps of 5, 4, 3, 2, 1, 0. Mode 2 zeroes delta, sets ready and
    * leaves position alone.
    */
   public final int moveForward(int step, int maxDelta) {
      switch (this.pullMode) {
         case 0:
            this.delta += step;
            if (this.delta > maxDelta) {
               this.delta = maxDelta;
            }
            this.position += this.delta;
            break;
         case 1:
            if (!this.manual) {
               if (this.delta > 0) {
                  if (Math.abs(this.delta) > maxDelta / 2) {
                     this.delta -= 2;
                  } else {
                     this.delta--;
                  }

                  this.position += this.delta;
                  if (this.delta <= 0) {
                     this.pullMode = 2;
                  }
               } else {
                  if (Math.abs(this.delta) > maxDelta / 2) {
                     this.delta += 2;
                  } else {
                     this.delta++;
                  }

                  this.position += this.delta;
                  if (this.delta >= 0) {
                     this.pullMode = 2;
                  }
               }
            }
            break;
         case 2:
            this.delta = 0;
            this.ready = true;
            return this.position;
      }

      return this.position;
   }

   /**
    * Same three modes as moveForward, driven by pushMode, but position moves downward. A negative
    * delta in mode 1 therefore moves it upward until delta reaches 0.
    */
   public final int moveBackward(int step, int maxDelta) {
      switch (this.pushMode) {
         case 0:
            this.delta += step;
            if (this.delta > maxDelta) {
               this.delta = maxDelta;
            }
            this.position -= this.delta;
            break;
         case 1:
            if (!this.manual) {
               if (this.delta > 0) {
                  if (Math.abs(this.delta) > maxDelta / 2) {
                     this.delta -= 2;
                  } else {
                     this.delta--;
                  }

                  this.position -= this.delta;
                  if (this.delta <= 0) {
                     this.pushMode = 2;
                  }
               } else {
                  if (Math.abs(this.delta) > maxDelta / 2) {
                     this.delta += 2;
                  } else {
                     this.delta++;
                  }

                  this.position -= this.delta;
                  if (this.delta >= 0) {
                     this.pushMode = 2;
                  }
               }
            }
            break;
         case 2:
            this.delta = 0;
            this.ready = true;
            return this.position;
      }

      return this.position;
   }

   /**
    * Ramps delta like mode 0 whatever the modes are, and sets manual, which halts mode 1 easing in
    * both move methods.
    */
   public final int pushForward(int step, int maxDelta) {
      this.delta += step;
      if (this.delta > maxDelta) {
         this.delta = maxDelta;
      }

      this.position += this.delta;
      this.manual = true;
      return this.position;
   }

   /**
    * Mirror of pushForward that lowers position.
    */
   public final int pushBackward(int step, int maxDelta) {
      this.delta += step;
      if (this.delta > maxDelta) {
         this.delta = maxDelta;
      }

      this.position -= this.delta;
      this.manual = true;
      return this.position;
   }

   /**
    * Adds step to delta, capped at 4, adds speed/16 using the old speed, then raises speed by
    * delta. Example: delta 3, step 2 and speed 32 give delta 4, a gain of 2 and speed 36.
    */
   public final int boost(int step) {
      int before = this.accumulated;
      this.delta += step;
      if (this.delta >= 4) {
         this.delta = 4;
      }

      this.accumulated += this.speed / 16;
      int after = this.accumulated;
      this.speed += this.delta;
      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * Same result as advance: delta takes amount, and speed drops by it after the gain, floored at
    * 0.
    */
   public final int drain(int amount) {
      int before = this.accumulated;
      this.delta = amount;
      this.accumulated += this.speed / 16;
      int after = this.accumulated;
      this.speed -= this.delta;
      if (this.speed <= 0) {
         this.speed = 0;
      }

      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * Subtracts the delta the previous call chose, adds the gain, then picks the next delta from
    * the new speed: 1 below 50, 2 below 100, 3 below 150, 4 from 150 up. Example: speed 120 and
    * delta 2 give speed 118, a gain of 7 and next delta 3.
    */
   public final int updateTier() {
      int before = this.accumulated;
      this.speed -= this.delta;
      this.accumulated += this.speed / 16;
      int after = this.accumulated;
      if (this.speed >= 0 && this.speed < 50) {
         this.delta = 1;
      } else if (this.speed >= 50 && this.speed < 100) {
         this.delta = 2;
      } else if (this.speed >= 100 && this.speed < 150) {
         this.delta = 3;
      } else if (this.speed >= 150) {
         this.delta = 4;
      }

      // Applied after the gain, so it only affects the next call.
      if (this.speed <= 16) {
         this.speed = 16;
      }

      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }

   /**
    * which 0 sets pushMode for moveBackward and 1 sets pullMode for moveForward. Any other which
    * is ignored, and a mode above 2 makes the move methods return position unchanged.
    */
   public final void setMode(byte which, byte mode) {
      switch (which) {
         case 0:
            this.pushMode = mode;
            break;
         case 1:
            this.pullMode = mode;
      }

   }

   public final void clearDelta() {
      this.delta = 0;
   }

   /**
    * Adds the gain without changing speed or delta. For example, speed 50 adds 3.
    */
   public final int collect() {
      int before = this.accumulated;
      this.accumulated += this.speed / 16;
      int after = this.accumulated;
      this.pending += after - before;
      if (this.carry > this.threshold) {
         this.overflowed = true;
         this.carry = 0;
      }

      if (this.pending > this.threshold) {
         this.carry += this.pending - this.threshold;
         this.overflowed = true;
         this.pending = 0;
      }

      return this.accumulated;
   }
}
