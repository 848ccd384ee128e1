/*
 * Classifies a fling into one of four directions by its angle and uses it to show or hide the
 * controls of the fragment returned by getPlayerFragment.
 */
package app.ui.preferences;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.presentation.view.fragments.PlayerFragment;

public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		if (e1 != null && e2 != null) {
			//Get x,y position of touch on screen for starting point and ending point
			float x1 = e1.getX();
			float y1 = e1.getY();
			float x2 = e2.getX();
			float y2 = e2.getY();
			//calculate angle, normalized to [0, 360)
			double angle = ((Math.atan2(y1 - y2, x2 - x1) + Math.PI) * 180d / Math.PI + 180d) % 360;
			SwipeDirection direction;

			// Ranges are half-open, so 45 counts as UP and 135 falls to LEFT.
			if (SwipeDirection.isInRange(angle, 45f, 135f)) {
				direction = SwipeDirection.UP;
			} else if (SwipeDirection.isInRange(angle, 0f, 45f) || SwipeDirection.isInRange(angle, 315f, 360f)) {
				direction = SwipeDirection.RIGHT;
			} else if (SwipeDirection.isInRange(angle, 225f, 315f)) {
				direction = SwipeDirection.DOWN;
			} else {
				direction = SwipeDirection.LEFT;
			}

			PlayerFragment fragment = getPlayerFragment();
			// While the player is active, any fling hides the controls whatever its direction.
			if (fragment.player != null && fragment.player.isActive()) {
				if (fragment.controlView != null) {
					fragment.controlView.hide();
				}
				result = true;
			} else if (direction == SwipeDirection.UP) {
				if (fragment.controlView != null) {
					fragment.controlView.show();
				}
				result = true;
			} else if (direction == SwipeDirection.DOWN) {
				if (fragment.controlView != null) {
					fragment.controlView.hide();
				}
				result = true;
			}
		}
		// LEFT and RIGHT flings return false while the player is inactive.
		return result;
	}

	/** Fragment whose player and control view react to the swipes. */
	protected abstract PlayerFragment getPlayerFragment();

	public enum SwipeDirection {
		UP, DOWN, LEFT, RIGHT;

		public static boolean isInRange(double degree, float from, float to) {
			return degree >= from && degree < to;
		}
	}
}
