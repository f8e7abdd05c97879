/*
 * Decays a fling frame by frame. Each update turns the elapsed time into a translation, damps both
 * velocities by the factor, and passes the offset to the listener. It returns false, and calls
 * onComplete, once the motion has stopped.
 */
package com.qihoo360.feichuan.activity.view.polites;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;

    private float factor = 0.95f;
    private float threshold = 10.0f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long deltaTimeMillis) {

        // The second argument is used as elapsed milliseconds: 16 ms at 1000 px/s moves 16 px.
        float deltaTimeSecs = (float) deltaTimeMillis / 1000f;

        float translateByX = velocityX * deltaTimeSecs;
        float translateByY = velocityY * deltaTimeSecs;

        // Factor Velocity by damping factor
        velocityX *= factor;
        velocityY *= factor;

        // Checked after damping, and both axes must exceed the threshold: vx 500 and vy 8 give 475
        // and 7.6, so it stops.
        boolean inMotion = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(translateByX, translateByY);
            if (inMotion == false) {
                listener.onComplete();
            }
        }

        return inMotion;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
