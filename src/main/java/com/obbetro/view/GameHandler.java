/*
 * Handles any message on the looper it was built on by showing MainActivity's button row through
 * the static instance.
 */
package com.obbetro.view;

import android.os.Handler;
import android.os.Message;

import com.obbetro.crazyfinger.MainActivity;

class GameHandler extends Handler {
    final GameView view;

    GameHandler(GameView view) {
        this.view = view;
    }
    
    @Override
    public void handleMessage(Message msg) {
        MainActivity.instance.showButtons();
    }
}
