/*
 * Drives the player's racer: the key handlers record steering and throttle flags and switch the
 * modes of two Meter objects. update() is then called once per tick and runs a small state
 * machine: 0 is idle, 2 is riding, 7 is fallen and 8 is finishing. From that state and the speed
 * it works out tilt, sprite frames, lateral offset and speed. Each time speedMeter overflows, a
 * PathWalker moves the minimap marker one step along the track outline. init() must run before
 * update(), because it creates pathWalker and lateralMeter. loadImages() must run before render()
 * draws speed lines.
 */
import javax.microedition.lcdui.Graphics;

public final class PilotPlayer extends LevelEntry {

    /**
     * Steering and pedal flags: 1 while pressed, -1 after release, 0 when the opposite key took
     * over, and -2 before any input.
     */
    private byte steerLeft = -2, steerRight = -2;
    private byte throttle = -2, brake = -2;
    private byte pilotType = 0;
    private int[] colorRgb = null;
    /**
     * Lean amount, negative to the left and positive to the right. update() clamps it by speed to
     * ±2, ±3 or ±4, and it picks both the body frame and the speed-line sprite.
     */
    private int tilt = 0;
    /**
     * Index of the next outline point that advancePath targets. It starts at 1 and init() moves it
     * to 2 once segment 0→1 is set.
     */
    private int pathIndex = 1;
    private int threshold = 0;
    /**
     * Road edges derived from scene width. For example, a width of 176 gives lowerLimit -98 and
     * upperLimit 98. Hard walls sit further out and are not symmetric: upperLimit+70 and
     * lowerLimit-140.
     */
    private int upperLimit = 0, lowerLimit = 0;
    private boolean offRoad = false;
    private boolean centered = false;
    /**
     * True for one tick out of every frameInterval+1 ticks. With frameInterval 20 the counter runs
     * 1..21, resets at 21 and lights the speed lines once.
     */
    private boolean blinkOn = false;
    private byte frameCounter = 0;
    private byte frameInterval = 1;
    public SpriteAnimation centerLine;
    public SpriteAnimation leftLine1;
    public SpriteAnimation leftLine2;
    public SpriteAnimation leftLine3;
    public SpriteAnimation leftLine4;
    public SpriteAnimation rightLine1;
    public SpriteAnimation rightLine2;
    public SpriteAnimation rightLine3;
    public SpriteAnimation rightLine4;
    /**
     * Stays false until the first startAccelerating(). Before that, update() ignores steering and
     * pedal input.
     */
    private boolean running = false;
    /**
     * Pixel offsets, relative to screenX/screenY, of the speed-line sprite for each tilt level.
     */
    private int leftLine1X = 18, leftLine1Y = 35, leftLine2X = 19, leftLine2Y = 37;
    private int leftLine3X = 19, leftLine3Y = 38, leftLine4X = 21, leftLine4Y = 41;
    private int rightLine1X = 14, rightLine1Y = 35, rightLine2X = 7, rightLine2Y = 37;
    private int rightLine3X = 6, rightLine3Y = 38, rightLine4X = 3, rightLine4Y = 41;
    private int centerX = 17, centerY = 35;
    /**
     * Side the racer falls or wobbles toward. It picks fall frame 11 or 10 and the direction of
     * the collision swing.
     */
    private boolean facingLeft = false;
    private boolean turning = false;
    /**
     * Copied each tick from engine.getLaneChange(). Value 2 lowers the right-side fall speed and
     * value 1 lowers the left-side one.
     */
    private byte inputState = -1;

    public PilotPlayer(RaceManager manager, RaceController controller,
                      int[] position, String[] texts,
                      byte pilotId, byte racePosition,
                      byte pilotType, int[] colorRgb,
                      String imagePath, int frameCount, int columns) {

        // speedMeter is created here, before init(), so init() can set its threshold and ceiling.
        super(manager, controller, position, texts,
              pilotId, racePosition, imagePath, frameCount,
              columns);
        this.pilotType = pilotType;
        this.colorRgb = colorRgb;
        speedMeter = new Meter(RaceCanvas.screenHeight + RaceCanvas.startX, 10, this.pilotType);
    }

    public final void init() {
        // Walks the whole outline once to measure its length. That length is a divisor below, so
        // it must be non-zero.
        pathWalker = new PathWalker();
        pathWalker.setPosition(outlinePoints[0][0], outlinePoints[0][1]);
        pathWalker.setPath(outlinePoints, controller.getOutlinePointCount());
        int pathLength = pathWalker.walkPath();
        // Speed-to-path scale: the first value of the last curve table row times 5, divided by the
        // walked length.
        threshold = curveTable[controller.getCurveCount() - 1][0] * 5 / pathLength;
        // Aims the walker at the first segment, from point 0 to point pathIndex (1), and puts the
        // minimap marker at point 0.
        pathWalker.setTarget(outlinePoints[0][0], outlinePoints[0][1], outlinePoints[pathIndex][0], outlinePoints[pathIndex][1]);
        mapX = outlinePoints[0][0];
        mapY = outlinePoints[0][1];
        speedMeter.threshold = threshold;
        speedMeter.ceiling = 256;
        lateralMeter = new Meter(lateralOffset, lateralOffset, 1);
        // Limits sit 10 units outside half the scene width on each side.
        lowerLimit = engine.getSceneWidth() / 2 * -1 - 10;
        upperLimit = engine.getSceneWidth() / 2 + 10;
        // pathIndex becomes 2, so the segment after 0→1 targets point 2.
        pathIndex++;
        mapLapsLeft = engine.getMaxRounds() / 2;
        // Centres the sprite horizontally, with its bottom edge on RaceCanvas.centerY + startY.
        screenX = RaceCanvas.centerX - sprite.frameWidth / 2;
        screenY = RaceCanvas.centerY + RaceCanvas.startY - sprite.frameHeight;
    }

    public final void loadImages() {
        centerLine = ResourceLoader.loadSprite("/Line_0_Center", 1, 1);
        leftLine1 = ResourceLoader.loadSprite("/Line_1_Left", 1, 1);
        leftLine2 = ResourceLoader.loadSprite("/Line_2_Left", 1, 1);
        leftLine3 = ResourceLoader.loadSprite("/Line_3_Left", 1, 1);
        leftLine4 = ResourceLoader.loadSprite("/Line_4_Left", 1, 1);
        rightLine1 = ResourceLoader.loadSprite("/Line_1_Right", 1, 1);
        rightLine2 = ResourceLoader.loadSprite("/Line_2_Right", 1, 1);
        rightLine3 = ResourceLoader.loadSprite("/Line_3_Right", 1, 1);
        rightLine4 = ResourceLoader.loadSprite("/Line_4_Right", 1, 1);
    }

    public final void releaseImages() {
        centerLine = null;
        leftLine1 = null;
        leftLine2 = null;
        leftLine3 = null;
        leftLine4 = null;
        rightLine1 = null;
        rightLine2 = null;
        rightLine3 = null;
        rightLine4 = null;
    }

    public final void startMoveLeft() {
        // Mode 0, phase 0 starts left movement in the meter. Clearing ready lets update() steer
        // again after a road curve set it.
        lateralMeter.setMode((byte) 0, (byte) 0);
        steerLeft = 1;
        steerRight = 0;
        lateralMeter.ready = false;
    }

    public final void startMoveRight() {
        lateralMeter.setMode((byte) 1, (byte) 0);
        steerRight = 1;
        steerLeft = 0;
        lateralMeter.ready = false;
    }

    public final void stopMoveRight() {
        // Phase 1 switches the meter to its release behaviour. steerRight = -1 keeps the lateral
        // branch running and starts the tilt easing back to 0.
        lateralMeter.setMode((byte) 1, (byte) 1);
        steerRight = -1;
        steerLeft = 0;
    }

    public final void stopMoveLeft() {
        lateralMeter.setMode((byte) 0, (byte) 1);
        steerLeft = -1;
        steerRight = 0;
    }

    public final void startAccelerating() {
        // running is set only here, so nothing moves until the player first accelerates.
        speedMeter.setMode((byte) 2, (byte) 0);
        throttle = 1;
        brake = 0;
        running = true;
    }

    public final void startBraking() {
        speedMeter.setMode((byte) 3, (byte) 0);
        brake = 1;
        throttle = 0;
    }

    public final void stopAccelerating() {
        // No meter mode change here. With neither pedal at 1, update() falls back to
        // speedMeter.collect().
        throttle = -1;
        brake = 0;
    }

    public final void stopBraking() {
        brake = -1;
        throttle = 0;
    }

    /**
     * Called when speedMeter overflows, and steps the minimap marker along the current segment.
     * When a segment ends and points remain, it counts the point as reached and aims from the
     * marker to the next point. Once pathIndex reaches the point count, the next call wraps it to
     * 1 and takes off one map lap, whether or not that last segment has finished.
     */
    private void advancePath() {
        if (!pathWalker.finished) {
            Object marker = null;
            int[] point = pathWalker.nextPoint();
            mapX = point[0];
            mapY = point[1];
        }
        if (pathIndex < controller.getOutlinePointCount()) {
            if (pathWalker.finished) {
                outlinePointsReached++;
                pathWalker.clearDirection();
                // The new segment starts from the marker's current position, not from the stored
                // outline point.
                pathWalker.setTarget(mapX, mapY, outlinePoints[pathIndex][0], outlinePoints[pathIndex][1]);
                pathWalker.finished = false;
                pathIndex++;
                return;
            }
        } else {
            pathIndex = 1;
            mapLapsLeft--;
        }
    }

    /**
     * Both checks return true, so the transitions they guard depend only on the current state.
     */
    private static boolean canTurnLeft() {
        return true;
    }

    private static boolean canTurnRight() {
        return true;
    }

    /**
     * Shows fall frame 11 when facing left, else 10. It returns true, so the 2→7 transition always
     * goes ahead.
     */
    private boolean showFallFrame() {
        SpriteAnimation sprite;
        byte frameIdx;
        if (facingLeft) {
            sprite = this.sprite;
            frameIdx = 11;
        } else {
            sprite = this.sprite;
            frameIdx = 10;
        }
        sprite.setFrame(frameIdx);
        return true;
    }

    /**
     * Only three moves are accepted: 7→0, 0→2 and 2→7. Any other request, including the current
     * state again, leaves state as it is. State 8 is never entered from here.
     */
    private void applyState(byte newState) {
        boolean changed = false;
        boolean allowed;
        switch (newState) {
            case 0:
                if (state == 7) {
                    allowed = canTurnRight();
                    changed = allowed;
                }
                break;
            case 2:
                if (state == 0) {
                    allowed = canTurnLeft();
                    changed = allowed;
                }
                break;
            case 7:
                if (state == 2) {
                    allowed = showFallFrame();
                    changed = allowed;
                }
                break;
            default:
                break;
        }
        if (changed) {
            state = newState;
        }
    }

    /**
     * Runs while fallen. As long as speed is above 0, speedMeter.advance(8) drives progress and
     * the racer stays in state 7. At speed 0 on difficulty 0 or -1, the lateral meter is pushed
     * using the current offset, its delta cleared and frame 0 shown. After that the state returns
     * to 0 on every difficulty.
     */
    private void updateFallen() {
        if (speed > 0) {
            progress = speedMeter.advance(8);
            return;
        }
        if (engine.getDifficulty() == 0 || engine.getDifficulty() == -1) {
            LevelEntry self;
            int pos;
            if (!facingLeft) {
                self = this;
                pos = lateralMeter.pushBackward(lateralOffset, lateralOffset);
            } else {
                self = this;
                pos = lateralMeter.pushForward(-lateralOffset, -lateralOffset);
            }
            self.lateralOffset = pos;
            lateralMeter.clearDelta();
            sprite.setFrame((byte) 0);
        }
        applyState((byte) 0);
    }

    public final void update() {
        inputState = engine.getLaneChange();
        // Moves 0→2 as soon as the racer has speed. It has no effect from the other states.
        if (speed > 0) {
            applyState((byte) 2);
        }
        PilotPlayer self;
        boolean flag;
        // Falls to the right beyond upperLimit+65 (163 when upperLimit is 98) above speed 220, or
        // above 100 when the lane-change value is 2. The transition only succeeds from state 2.
        if (lateralOffset > upperLimit + 70 - 5) {
            if (speed > 220 || inputState == 2 && speed > 100) {
                self = this;
                flag = false;
                self.facingLeft = flag;
                applyState((byte) 7);
            }
        } else if (lateralOffset < lowerLimit - 140 + 5 && (speed > 200 || inputState == 1 && speed > 100)) {
            self = this;
            flag = true;
            self.facingLeft = flag;
            applyState((byte) 7);
        }
        frameCounter++;
        PilotPlayer self1;
        boolean flag1;
        if (frameCounter > frameInterval) {
            frameCounter = 0;
            self1 = this;
            flag1 = true;
        } else {
            self1 = this;
            flag1 = false;
        }
        self1.blinkOn = flag1;
        sprite.x = screenX;
        sprite.y = screenY;
        // Speed is refreshed from the meter here, so the fall checks above used the previous
        // tick's speed.
        speed = speedMeter.speed;
        if (state == 2) {
            if (!colliding) {
                PilotPlayer self2;
                int i;
                // A held key moves tilt by one per tick. It is skipped while colliding, because
                // the collision swing drives tilt then.
                if (steerLeft == 1) {
                    self2 = this;
                    i = self2.tilt - 1;
                    self2.tilt = i;
                } else if (steerRight == 1) {
                    self2 = this;
                    i = self2.tilt + 1;
                    self2.tilt = i;
                }
                // After either key is released, tilt eases one step per tick back toward 0.
                if (steerLeft == -1 || steerRight == -1) {
                    if (tilt > 0) {
                        tilt--;
                    }
                    if (tilt < 0) {
                        tilt++;
                    }
                    if (tilt == 0) {
                        tilt = 0;
                    }
                }
            }
            tiltSwitch: {
                SpriteAnimation sprite;
                byte frameIdx;
                // Frames by tilt: 1–2→6, 3→7, 4→8, above 4→9, -1..-2→4, -3→3, -4→2, below -4→1.
                // Tilt 0 leaves the frame alone. This runs before the speed clamp, so at speed 40
                // a tilt of 3 shows frame 7 for one tick before being cut back to 2.
                if (tilt >= 1 && tilt <= 2) {
                    sprite = this.sprite;
                    frameIdx = 6;
                } else if (tilt > 2 && tilt <= 3) {
                    sprite = this.sprite;
                    frameIdx = 7;
                } else if (tilt > 3 && tilt <= 4) {
                    sprite = this.sprite;
                    frameIdx = 8;
                } else if (tilt > 4) {
                    sprite = this.sprite;
                    frameIdx = 9;
                } else if (tilt <= -1 && tilt >= -2) {
                    sprite = this.sprite;
                    frameIdx = 4;
                } else if (tilt < -2 && tilt >= -3) {
                    sprite = this.sprite;
                    frameIdx = 3;
                } else if (tilt < -3 && tilt >= -4) {
                    sprite = this.sprite;
                    frameIdx = 2;
                } else {
                    if (tilt >= -4) {
                        break tiltSwitch;
                    }
                    sprite = this.sprite;
                    frameIdx = 1;
                }
                sprite.setFrame(frameIdx);
            }
            PilotPlayer self3;
            int j;
            // Speed bands cap the lean: up to 50 allows ±2, up to 100 allows ±3, and above that
            // ±4. At speed 0 no cap applies.
            if (speed > 0 && speed <= 50) {
                if (tilt < -2) {
                    tilt = -2;
                }
                if (tilt > 2) {
                    self3 = this;
                    j = 2;
                    self3.tilt = j;
                }
            } else if (speed > 50 && speed <= 100) {
                if (tilt < -3) {
                    tilt = -3;
                }
                if (tilt > 3) {
                    self3 = this;
                    j = 3;
                    self3.tilt = j;
                }
            } else if (speed > 100) {
                if (tilt < -4) {
                    tilt = -4;
                }
                if (tilt > 4) {
                    self3 = this;
                    j = 4;
                    self3.tilt = j;
                }
            }
            speedMeter.countTick();
            PilotPlayer self4;
            byte interval;
            // Faster riding blinks the speed lines more often, from 20 down to 2 ticks. At speed
            // 16 or below the last interval is kept.
            if (speed > 16 && speed <= 50) {
                self4 = this;
                interval = 20;
                self4.frameInterval = interval;
            } else if (speed > 50 && speed <= 100) {
                self4 = this;
                interval = 16;
                self4.frameInterval = interval;
            } else if (speed > 100 && speed <= 150) {
                self4 = this;
                interval = 12;
                self4.frameInterval = interval;
            } else if (speed > 150 && speed <= 200) {
                self4 = this;
                interval = 8;
                self4.frameInterval = interval;
            } else if (speed > 200 && speed <= 250) {
                self4 = this;
                interval = 4;
                self4.frameInterval = interval;
            } else if (speed > 250) {
                self4 = this;
                interval = 2;
                self4.frameInterval = interval;
            }
            PilotPlayer self5;
            boolean straight;
            // Frame 5 is the upright riding frame. centered tells render() to draw the centre
            // line.
            if (speed > 0 && tilt == 0) {
                sprite.setFrame((byte) 5);
                self5 = this;
                straight = true;
            } else {
                self5 = this;
                straight = false;
            }
            self5.centered = straight;
            // Near standstill, frame 0 overrides any lean frame chosen above.
            if (speed <= 15) {
                sprite.setFrame((byte) 0);
            }
        }
        if (state != 8) {
            int lateral = engine.getLateralSpeed();
            // While fallen, path progress still follows meter overflow, and the return skips all
            // lateral handling.
            if (state == 7) {
                updateFallen();
                if (speedMeter.overflowed) {
                    advancePath();
                    speedMeter.overflowed = false;
                    return;
                }
            } else {
                // Lateral steering needs motion, a first throttle press and a meter not locked by
                // a road curve. steerRight != 0 also holds after release (-1), so the release
                // phase set by stopMoveRight keeps moving until the other key is pressed.
                if (speed > 0 && running && !this.lateralMeter.ready) {
                    if (lateralOffset < upperLimit + 70 && steerRight != 0) {
                        LevelEntry self6;
                        Meter m;
                        int p1;
                        int p2;
                        // Past the left edge, moving right uses a fixed (4, 8) step to get back.
                        // On the road the steps grow with speed: (1,1) for 16–31, (1,2) for 32–63,
                        // and speed/64 with speed/32 from 64 up, so speed 200 gives (3, 6). Below
                        // 16, or when colliding at 64 or more, nothing moves.
                        if (lateralOffset < lowerLimit) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 4;
                            p2 = 8;
                            self6.lateralOffset = m.moveForward(p1, p2);
                        } else if (speed >= 16 && speed < 32) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 1;
                            p2 = 1;
                            self6.lateralOffset = m.moveForward(p1, p2);
                        } else if (speed >= 32 && speed < 64) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 1;
                            p2 = 2;
                            self6.lateralOffset = m.moveForward(p1, p2);
                        } else if (speed >= 64 && !colliding) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = speed / 64;
                            p2 = speed / 32;
                            self6.lateralOffset = m.moveForward(p1, p2);
                        }
                    }
                    if (lateralOffset > lowerLimit - 140 && steerLeft != 0) {
                        LevelEntry self6;
                        Meter m;
                        int p1;
                        int p2;
                        // Mirror of the branch above: past the right edge, steering left gets the
                        // fixed return step.
                        if (lateralOffset > upperLimit) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 4;
                            p2 = 8;
                            self6.lateralOffset = m.moveBackward(p1, p2);
                        } else if (speed >= 16 && speed < 32) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 1;
                            p2 = 1;
                            self6.lateralOffset = m.moveBackward(p1, p2);
                        } else if (speed >= 32 && speed < 64) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = 1;
                            p2 = 2;
                            self6.lateralOffset = m.moveBackward(p1, p2);
                        } else if (speed >= 64 && !colliding) {
                            self6 = this;
                            m = this.lateralMeter;
                            p1 = speed / 64;
                            p2 = speed / 32;
                            self6.lateralOffset = m.moveBackward(p1, p2);
                        }
                    }
                }
                PilotPlayer self7;
                boolean isOffRoad;
                // Beyond either edge the racer counts as off-road and progress comes from the
                // meter: collect() at exactly speed 16, otherwise updateTier(). An offset exactly
                // on a limit matches no branch and keeps the previous offRoad value.
                if (lateralOffset < lowerLimit) {
                    LevelEntry self8;
                    int f;
                    if (speed == 16) {
                        self8 = this;
                        f = speedMeter.collect();
                    } else {
                        self8 = this;
                        f = speedMeter.updateTier();
                    }
                    self8.progress = f;
                    self7 = this;
                    isOffRoad = true;
                    self7.offRoad = isOffRoad;
                } else if (lateralOffset > upperLimit) {
                    LevelEntry self8;
                    int f;
                    if (speed == 16) {
                        self8 = this;
                        f = speedMeter.collect();
                    } else {
                        self8 = this;
                        f = speedMeter.updateTier();
                    }
                    self8.progress = f;
                    self7 = this;
                    isOffRoad = true;
                    self7.offRoad = isOffRoad;
                } else if (lateralOffset < upperLimit && lateralOffset > lowerLimit) {
                    self7 = this;
                    isOffRoad = false;
                    self7.offRoad = isOffRoad;
                }
                // Pedals only act on the road, outside a collision and after the first throttle
                // press. Throttle calls advanceZone(), brake calls decayRange(), and neither calls
                // collect().
                if (!offRoad && !colliding && running) {
                    LevelEntry self9;
                    int a1;
                    if (throttle == 1) {
                        self9 = this;
                        a1 = speedMeter.advanceZone();
                        self9.progress = a1;
                    } else if (brake == 1) {
                        self9 = this;
                        a1 = speedMeter.decayRange();
                        self9.progress = a1;
                    } else if (throttle != 1 && brake != 1) {
                        self9 = this;
                        a1 = speedMeter.collect();
                        self9.progress = a1;
                    }
                }
                // A hit above speed 220 becomes a fall and clears the collision at once. Otherwise
                // tilt swings between -2 and 2, flipping facingLeft at each end, until
                // collisionTicks passes 16, which takes 17 ticks.
                if (colliding && speed > 220) {
                    applyState((byte) 7);
                    colliding = false;
                    turning = false;
                    collisionTicks = 0;
                } else if (colliding) {
                    collisionTicks++;
                    PilotPlayer self10;
                    boolean flag2;
                    if (facingLeft) {
                        if (tilt > -2) {
                            tilt--;
                        } else {
                            self10 = this;
                            flag2 = false;
                            self10.facingLeft = flag2;
                        }
                    } else if (tilt < 2) {
                        tilt++;
                    } else {
                        self10 = this;
                        flag2 = true;
                        self10.facingLeft = flag2;
                    }
                    if (collisionTicks > 16) {
                        colliding = false;
                        turning = false;
                        collisionTicks = 0;
                    }
                }
                if (speedMeter.overflowed) {
                    advancePath();
                    speedMeter.overflowed = false;
                }
                int i = 0;
                // A left road curve beyond -60 pushes the racer by speed/64 plus one extra unit
                // per whole 80 past -60. For example, lateral -140 at speed 128 gives 2 + 1 = 3.
                // Inside -61..-69, with left not held, ready locks steering until the next start
                // move.
                if (lateral < -60) {
                    int p1 = speed / 64 + (lateral + 60) / 80 * -1;
                    if (speed >= 16) {
                        lateralOffset = this.lateralMeter.pushForward(p1, 15);
                    }
                    if (lateral < -60 && lateral > -70 && steerLeft != 1) {
                        this.lateralMeter.ready = true;
                    }
                }
                // Right-curve mirror. Its lock band is narrower, 61..64, and applies when right is
                // not held.
                if (lateral > 60) {
                    int p1 = speed / 64 + (lateral - 60) / 80;
                    if (speed >= 16) {
                        lateralOffset = this.lateralMeter.pushBackward(p1, 15);
                    }
                    if (lateral > 60 && lateral < 65 && steerRight != 1) {
                        this.lateralMeter.ready = true;
                    }
                }
                if (lateral <= 60 && lateral >= -60) {
                    this.lateralMeter.manual = false;
                }
                // Hard walls: the offset is clamped to the wall and then pushed 4 units back
                // toward the road. The return ends the tick, because nothing follows.
                if (lateralOffset > upperLimit + 70) {
                    lateralOffset = upperLimit + 70;
                    lateralOffset = this.lateralMeter.pushBackward(4, 15);
                }
                if (lateralOffset < lowerLimit - 140) {
                    lateralOffset = lowerLimit - 140;
                    lateralOffset = this.lateralMeter.pushForward(4, 15);
                    return;
                }
            }
        } else if (state == 8) {
            // Finishing: the racer coasts on advance(4) and is marked finished once speed drops to
            // 16 or below.
            if (speed >= 16) {
                progress = speedMeter.advance(4);
            }
            if (speed <= 16) {
                finished = true;
            }
        }
    }

    /**
     * Only acts while riding, and colliding is set for every side. Sides 0, 1 and unknown values
     * stop there. Side 2 pushes forward and side 3 pushes backward by (1, 2), then speed is
     * drained. turning holds the first facing direction until update() ends the collision.
     */
    public final void onCollision(byte side) {
        if (state == 2) {
            colliding = true;
            LevelEntry self;
            int pos;
            switch (side) {
                case 0:
                    return;
                case 1:
                    return;
                case 2:
                    if (!turning) {
                        facingLeft = false;
                        turning = true;
                    }
                    self = this;
                    pos = lateralMeter.pushForward(1, 2);
                    break;
                case 3:
                    if (!turning) {
                        facingLeft = true;
                        turning = true;
                    }
                    self = this;
                    pos = lateralMeter.pushBackward(1, 2);
                    break;
                default:
                    return;
            }
            self.lateralOffset = pos;
            progress = speedMeter.drain(1);
        }
    }

    /**
     * Draws the racer, then at most one speed line chosen by the same tilt levels as the body
     * frames, and finally the minimap marker. The line sprites must be loaded, since
     * releaseImages() sets them to null.
     */
    public final void render(Graphics graphics) {
        graphics.setColor(100, 255, 255);
        if (sprite == null) {
            System.out.println("Imagen Piloto a NULL");
        }
        if (sprite != null) {
            sprite.paint(graphics, screenX, screenY);
        }
        // Speed lines appear only while riding at speed 16 or more, on the tick blinkOn is set.
        if (state == 2 && blinkOn && speed >= 16) {
            SpriteAnimation sprite;
            Graphics g;
            int px;
            int py;
            int dy;
            if (centered) {
                sprite = centerLine;
                g = graphics;
                px = screenX + centerX;
                py = screenY;
                dy = centerY;
                sprite.paint(g, px, py + dy);
            } else {
                // Tilt is an int, so each of these ranges matches one value, except the outermost
                // ones, which match everything beyond ±4.
                if (tilt <= -1 && tilt > -2) {
                    leftLine1.paint(graphics, screenX + leftLine1X, screenY + leftLine1Y);
                }
                if (tilt <= -2 && tilt > -3) {
                    leftLine2.paint(graphics, screenX + leftLine2X, screenY + leftLine2Y);
                }
                if (tilt <= -3 && tilt > -4) {
                    leftLine3.paint(graphics, screenX + leftLine3X, screenY + leftLine3Y);
                }
                if (tilt <= -4) {
                    leftLine4.paint(graphics, screenX + leftLine4X, screenY + leftLine4Y);
                }
                if (tilt >= 1 && tilt < 2) {
                    rightLine1.paint(graphics, screenX + rightLine1X, screenY + rightLine1Y);
                }
                if (tilt >= 2 && tilt < 3) {
                    rightLine2.paint(graphics, screenX + rightLine2X, screenY + rightLine2Y);
                }
                if (tilt >= 3 && tilt < 4) {
                    rightLine3.paint(graphics, screenX + rightLine3X, screenY + rightLine3Y);
                }
                if (tilt >= 4) {
                    sprite = rightLine4;
                    g = graphics;
                    px = screenX + rightLine4X;
                    py = screenY;
                    dy = rightLine4Y;
                    sprite.paint(g, px, py + dy);
                }
            }
        }
        // colorRgb needs at least three entries. The marker is a 6×6 rounded square centred on
        // mapX, mapY.
        graphics.setColor(colorRgb[0], colorRgb[1], colorRgb[2]);
        graphics.fillRoundRect(mapX - 3, mapY - 3, 6, 6, 30, 30);
    }
}
