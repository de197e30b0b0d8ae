/*
 * Receives the DialogButton that FinishCallback passes after a press completes.
 */
package com.cyritro.pib.smart.game.findpearl;

public interface SpriteListener {

	void accept(DialogButton button);

}
