/*
 * Starts activities through one static entry point, which AndromoActivity's Up navigation goes
 * through.
 */
package com.dorvetro.WinterGardenHome;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
