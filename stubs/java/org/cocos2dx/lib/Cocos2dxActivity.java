package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity: the engine is the native game, which is not part
 * of this project, so this is a plain Activity for RoadToDragon to extend.
 */
public class Cocos2dxActivity extends Activity {
}
