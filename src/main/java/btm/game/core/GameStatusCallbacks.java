/*
 * Receives game-state changes from GameThread, which posts them through the handler this interface
 * supplies.
 */
package btm.game.core;

import android.os.Handler;

public interface GameStatusCallbacks {

	public abstract void onStatusChanged(int oldStatus, int newStatus);
	public abstract Handler getHandler();
}
