package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view. It draws nothing; UnitySendMessage logs and prints
 * each message, and keeps it in sentMessages so the start and the tests see what the app tells
 * Unity. The lifecycle and input calls do nothing of their own.
 */
public class UnityPlayer extends FrameLayout {

    /** Every message sent to Unity, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public UnityPlayer(Activity activity) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, message});
        }
        String line = "UnitySendMessage " + gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", line);
        System.out.println(line);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
