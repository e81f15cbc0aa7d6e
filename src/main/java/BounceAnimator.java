/**
 * Animador con rebote en 8.8 fixed-point.
 */
public final class BounceAnimator {
    /**
     * Start and target in 8.8 fixed point, with the integer part above the low 8 bits, so a start
     * of 10 is stored as 2560.
     */
    private int from, to;
    /**
     * Signed per-frame change of velocity; initialAcceleration keeps the value set by the
     * constructor or reset, so restart and setPosition can restore it after a bounce has scaled it
     * or snapToTarget has zeroed it.
     */
    private int acceleration, initialAcceleration;
    private int overshoot;
    private int damping;
    private int position, velocity;
    /**
     * 0 while moving toward and past the target, 1 while returning after the bounce, 2 when
     * settled; in phase 2 update leaves the position unchanged.
     */
    private int phase;
    private boolean forward;

    public BounceAnimator(int start, int end, int acceleration, int overshoot, int dampPct) {
        this.from = start << 8;
        this.to = end << 8;
        // Equal start and end count as backward, which flips the sign of acceleration and the
        // direction of the overshoot test.
        this.forward = this.to > this.from;
        this.acceleration = this.forward ? acceleration : -acceleration;
        this.initialAcceleration = this.acceleration;
        this.overshoot = overshoot << 8;
        this.damping = dampPct;
        this.restart();
    }

    /** Avanza un frame. Devuelve la posición entera actual. */
    public final int update() {
        switch (this.phase) {
            case 0:
                this.velocity += this.acceleration;
                this.position += this.velocity;
                // The bounce fires once position passes target plus overshoot in the direction of
                // travel, and position is clamped to that limit.
                if ((this.forward && this.position > this.to + this.overshoot)
                    || (!this.forward && this.position < this.to - this.overshoot)) {
                    this.position = this.forward ? (this.to + this.overshoot) : (this.to - this.overshoot);
                    this.velocity *= -1;
                    // Velocity reverses and loses dampPct percent, while acceleration loses twice
                    // that and keeps its sign. With dampPct 20, velocity 1000 becomes -800 and
                    // acceleration 64 becomes 64 * 60 / 100 = 38; dampPct 50 makes acceleration 0.
                    this.velocity = (this.velocity * (100 - this.damping)) / 100;
                    this.acceleration = (this.acceleration * (100 - 2 * this.damping)) / 100;
                    this.phase = 1;
                }
                break;
            case 1:
                this.velocity += this.acceleration;
                this.position += this.velocity;
                // Phase 1 ends when position crosses back past the target, not the overshoot
                // limit; position is then pinned to the target and motion stops.
                if ((this.forward && this.position < this.to)
                    || (!this.forward && this.position > this.to)) {
                    this.position = this.to;
                    this.acceleration = 0;
                    this.velocity = 0;
                    this.phase = 2;
                }
                break;
        }
        // The shift drops the fraction and rounds toward negative infinity, so a raw value of -128
        // returns -1.
        return this.position >> 8;
    }

    /** Reconfigura la animación con nuevos parámetros y velocidad inicial, sin mover la posición. */
    public final void reset(int start, int end, int acceleration, int velocity, int overshoot, int dampPct) {
        this.from = start << 8;
        this.to = end << 8;
        this.forward = this.to > this.from;
        // Velocity is given in whole units per frame and gets the sign of the direction here.
        // Position is kept, so an animation already beyond target plus overshoot bounces on its
        // next update.
        this.velocity = this.forward ? (velocity << 8) : (-velocity << 8);
        this.acceleration = this.forward ? acceleration : -acceleration;
        this.initialAcceleration = this.acceleration;
        this.overshoot = overshoot << 8;
        this.damping = dampPct;
        this.phase = 0;
    }

    /** ¿Terminó la animación? */
    public final boolean isSettled() {
        return this.phase > 1;
    }

    /** Reinicia la animación desde la posición inicial. */
    public final void restart() {
        this.position = this.from;
        this.velocity = 0;
        this.acceleration = this.initialAcceleration;
        this.phase = 0;
    }

    /** Establece la posición directamente (entero). */
    public final void setPosition(int newPos) {
        this.position = newPos << 8;
        this.velocity = 0;
        this.acceleration = this.initialAcceleration;
        this.phase = 0;
    }

    /** Establece la velocidad directamente (entero). */
    public final void setVelocity(int newVel) {
        // Unlike reset, the sign is used as given and the phase is left as it is.
        this.velocity = newVel << 8;
    }

    /** Salta directamente al destino. */
    public final void snapToTarget() {
        this.position = this.to;
        this.velocity = 0;
        this.acceleration = 0;
        this.phase = 2;
    }
}
