/*
 * Stand-in for Singular's Unity bridge: the attribution service is not part of this project. It
 * keeps the latest intent it is handed, where the service would read its deep link.
 */
package com.singular.unitybridge;

import android.content.Intent;

public class SingularUnityBridge {

    public static Intent latestIntent;

    public static void onNewIntent(Intent intent) {
        latestIntent = intent;
    }
}
