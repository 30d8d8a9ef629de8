package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Unity's player view: a plain focusable layout that receives key, touch and motion events. */
public class UnityPlayer extends FrameLayout {

    /**
     * Runs no engine, unlike Unity's player.
     */
    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
