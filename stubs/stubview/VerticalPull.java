/*
 * Part of the stand-ins in stubs/: the drag tracking that the pull-to-refresh stand-ins
 * (com.ab's AbPullToRefreshView, com.chanven's PtrFrameLayout, com.handmark's PullToRefreshBase)
 * share. A vertical drag past the touch slop that canPull allows becomes a pull; on release a
 * downward pull calls pulledDown and an upward one pulledUp.
 */
package stubview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class VerticalPull {

	private final int touchSlop;
	private float downY;
	private int dragDirection;

	protected VerticalPull(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Whether a drag by dy (positive downward) may become a pull now. */
	protected abstract boolean canPull(float dy);

	protected abstract void pulledDown();

	protected abstract void pulledUp();

	/** Feeds one touch event; true while a pull is under way. */
	public boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (dragDirection == 0 && Math.abs(dy) > touchSlop && canPull(dy)) {
					dragDirection = dy > 0 ? 1 : -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragDirection > 0) {
					pulledDown();
				} else if (dragDirection < 0) {
					pulledUp();
				}
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				dragDirection = 0;
				break;
		}
		return dragDirection != 0;
	}
}
