/*
 * Supplies the update and draw steps that GameThread calls on each pass while holding its surface
 * lock.
 */
package btm.game.core;

import android.graphics.Canvas;

public interface GameThreadCallbacks {
	public abstract void onUpdateGame();
	public abstract void onDraw(Canvas aCanvas);
}
