// Stand-in for Unity's native activity, which hosts the game: here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
