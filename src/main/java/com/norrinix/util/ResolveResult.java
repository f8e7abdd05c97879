/*
 * Package-private holder pairing an Intent with the ComponentName it resolved to, with a toString
 * that prints both for logging.
 */
package com.norrinix.util;

import android.content.ComponentName;
import android.content.Intent;

class ResolveResult {
    Intent intent;
    ComponentName componentName;
    ResolveResult(Intent intent, ComponentName componentName) {
        this.intent = intent;
        this.componentName = componentName;
    }

    public String toString() {
        String str = "ResolveResult : intent = " + intent + ", componentName = "
                +componentName;
        return str;
    }
}
