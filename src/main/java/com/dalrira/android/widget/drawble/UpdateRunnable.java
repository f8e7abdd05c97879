/*
 * Calls the owning drawable's update() so each posted frame advances its self-driven animation.
 */
package com.dalrira.android.widget.drawble;

final class UpdateRunnable implements Runnable {
    final ExtendDrawable owner;

    UpdateRunnable(ExtendDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.update();
    }
}
