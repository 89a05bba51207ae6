// Stand-in for the game: the emulator activity that Start and Trial open is not rebuilt here.
package com.zenvidex.mame4all;

import android.app.Activity;

public class MAME4all extends Activity {
}
