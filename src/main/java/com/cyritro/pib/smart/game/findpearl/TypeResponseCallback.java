/*
 * Turns the player-state reply into a running game. On return code "0000" it builds the engine and
 * scene, reads the muffin and game counts, and warns when muffins are 0 or less or the game count
 * is 5 or more. It then sets the listener and pearl order and shows the game view. Code "610"
 * opens the login screen. Any other code shows an error with the code and closes on confirm, and
 * unreadable JSON shows a generic error and closes.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.content.Intent;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.login.LoginSelect;

import org.json.JSONException;
import org.json.JSONObject;

class TypeResponseCallback extends ResultHandler {

    final TypeRequestTask parent;

	TypeResponseCallback(TypeRequestTask parent, WebBaseActivity activity){
		super(activity);
        this.parent = parent;
	}

	@Override
	public void onServiceAction(String pageId, String returnCode, int actionCode, String returnUrl,
			JSONObject response) {
		try {
            DebugLog.debug(parent.activity.logTag, "onReceive, "
					+ "pageId:" + pageId
					+ ", returnCd:" + returnCode
					+ ",actionCd:" + actionCode
					+ ", returnUrl:" + returnUrl
					+ ", response:" + (response == null ? "" : response.toString(2)));
			if ("0000".equals(returnCode)) {
                // engine and controller are assigned before the counts are read, so a missing key
                // leaves them set with no game view shown.
                parent.activity.engine = new GameScreen(parent.activity);
                parent.activity.controller = (FindPearlScene)FindPearlScene.create(parent.activity);
                parent.activity.muffinCount = response.getInt("MUFFIN_COUNT");
                parent.activity.gameCount = response.getInt("GAME_COUNT");
                parent.activity.controller.setGameCount(parent.activity.gameCount);

                // These alerts do not close the activity, and setup goes on after them.
                if(parent.activity.muffinCount <= 0 ) {
                    parent.activity.showResourceAlert(R.string.game_muffin_count_no_have, false);
                } else if(5 <= parent.activity.gameCount) {
                    parent.activity.showResourceAlert(R.string.game_count_limit, false);
                }

                ChallengeListener listener = new ChallengeListener(parent.activity, parent.activity.muffinCount,
                        parent.activity.controller);
                parent.activity.controller.setListener(listener);
                int[] pearlOrder;
                // For counts 1 to 4 the array has 5 minus the count slots, so a count of 3 gives
                // two. Any other count, including 0, gets five.
                switch(parent.activity.gameCount) {
                    case 1:
                        pearlOrder = new int[]{-1,-1,-1,-1};
                        break;
                    case 2:
                        pearlOrder = new int[]{-1, -1, -1};
                        break;
                    case 3:
                        pearlOrder = new int[]{-1, -1};
                        break;
                    case 4:
                        pearlOrder = new int[]{-1};
                        break;
                    default:
                        pearlOrder = new int[]{-1, -1, -1, -1, -1};
                        break;
                }

                parent.activity.controller.setPearlOrder(listener.muffins, pearlOrder);
                // The scene must be set before the view is created. Surface creation calls
                // initialize, which starts the current scene only if one is set.
                parent.activity.engine.setScene(parent.activity.controller);

                GameSurfaceView surfaceView = new GameSurfaceView(parent.activity.engine, parent.activity);
                parent.activity.setContentView(surfaceView);
			} else if("610".equals(returnCode)) {
                Intent intent = new Intent(parent.activity, LoginSelect.class);
                intent.putExtra("extra_target_native_page", "ACTION_MUFFIN_GAME");
                parent.activity.startActivity(intent);
            } else {
                // The error text has the return code appended, as in "(code:9999)". The activity
                // closes after the button press.
                parent.activity.showAlert(parent.activity.getString(R.string.game_muffin_err)+"(code:"+returnCode+")", true);
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(parent.activity.logTag, e.getMessage(), e);
            parent.activity.showResourceAlert(R.string.game_muffin_err, true);
        }
    }
}
