package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. GameApplication attaches the bridge and the ad manager to it by
 * its class name.
 */
public class AppActivity extends Cocos2dxActivity {
}
