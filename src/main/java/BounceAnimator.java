/**
 * Animador con rebote en 8.8 fixed-point.
 */
public final class BounceAnimator {
    private int from, to;
    private int speed, initialSpeed;
    private int margin;
    private int damping;
    private int position, velocity;
    private int phase;
    private boolean forward;

    public BounceAnimator(int start, int end, int spd, int overshoot, int dampPct) {
        this.from = start << 8;
        this.to = end << 8;
        this.forward = this.to > this.from;
        this.speed = this.forward ? spd : -spd;
        this.initialSpeed = this.speed;
        this.margin = overshoot << 8;
        this.damping = dampPct;
        this.restart();
    }

    /** Avanza un frame. Devuelve la posición entera actual. */
    public final int update() {
        switch (this.phase) {
            case 0:
                this.velocity += this.speed;
                this.position += this.velocity;
                if ((this.forward && this.position > this.to + this.margin)
                    || (!this.forward && this.position < this.to - this.margin)) {
                    this.position = this.forward ? (this.to + this.margin) : (this.to - this.margin);
                    this.velocity *= -1;
                    this.velocity = (this.velocity * (100 - this.damping)) / 100;
                    this.speed = (this.speed * (100 - 2 * this.damping)) / 100;
                    this.phase = 1;
                }
                break;
            case 1:
                this.velocity += this.speed;
                this.position += this.velocity;
                if ((this.forward && this.position < this.to)
                    || (!this.forward && this.position > this.to)) {
                    this.position = this.to;
                    this.speed = 0;
                    this.velocity = 0;
                    this.phase = 2;
                }
                break;
        }
        return this.position >> 8;
    }

    /** Reconfigura la animación con nuevos parámetros y velocidad inicial, sin mover la posición. */
    public final void reset(int sIni, int sFin, int spd, int vel, int db, int overshootFactor) {
        this.from = sIni << 8;
        this.to = sFin << 8;
        this.forward = this.to > this.from;
        this.velocity = this.forward ? (vel << 8) : (-vel << 8);
        this.speed = this.forward ? spd : -spd;
        this.initialSpeed = this.speed;
        this.margin = db << 8;
        this.damping = overshootFactor;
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
        this.speed = this.initialSpeed;
        this.phase = 0;
    }

    /** Establece la posición directamente (entero). */
    public final void setPosition(int newPos) {
        this.position = newPos << 8;
        this.velocity = 0;
        this.speed = this.initialSpeed;
        this.phase = 0;
    }

    /** Establece la velocidad directamente (entero). */
    public final void setVelocity(int newVel) {
        this.velocity = newVel << 8;
    }

    /** Salta directamente al destino. */
    public final void snapToTarget() {
        this.position = this.to;
        this.velocity = 0;
        this.speed = 0;
        this.phase = 2;
    }
}
