/*
 * Routes clicks by comparing the view with the activity's three buttons. Restart resets the game,
 * and share writes the current score into the share text before opening the share panel. More
 * games opens the offer wall.
 */
package com.obbetro.crazyfinger;

import android.view.View;

import com.obbetro.ads.AdManager;

class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		if (view == activity.restartButton) {
    		activity.restartGame();
        } else if (view == activity.shareButton) {
        	activity.shareScore(activity.gameView.getScore()+"");
        	activity.socialService.openShare(activity, false);
        }else if(view == activity.moreGameButton){
			AdManager.showOfferWall(activity);
        }
	}

}
