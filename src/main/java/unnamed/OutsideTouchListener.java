package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An OnTouchListener which will propagate events based on whether they occurred inside the dialog's content or not.
 */
public class OutsideTouchListener implements View.OnTouchListener {

	public final Dialog dialog;
	public final int insetLeft;
	public final int insetTop;
	public final int touchSlop;

	public OutsideTouchListener(Dialog dialog, Rect windowInset) {
		this.dialog = dialog;
		this.insetLeft = windowInset.left;
		this.insetTop = windowInset.top;
		// Below API 28 this places the event just beyond the slop outside the window. A slop of 16
		// gives (-17, -17).
		touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
	}

	@Override
	public boolean onTouch(View dialogContainer, MotionEvent event) {
		// The container must hold a view with id android.R.id.content, or the bounds below throw
		// NullPointerException.
		View contentResourceId = dialogContainer.findViewById(android.R.id.content);
		// Content bounds are the content view's offset in the container plus the window inset
		// captured at construction.
		int contentLeft = insetLeft + contentResourceId.getLeft();
		int contentRight = contentLeft + contentResourceId.getWidth();
		int contentTop = insetTop + contentResourceId.getTop();
		int contentBottom = contentTop + contentResourceId.getHeight();

		if (new RectF(contentLeft, contentTop, contentRight, contentBottom).contains(event.getX(), event.getY())) {
			// Touch occurred within dialog bounds; keep the dialog in the foreground
			return false;
		}

		// Touch occurred outside dialog bounds; let the touch propagate
		MotionEvent cancel = MotionEvent.obtain(event);
		// Only ACTION_UP is rewritten. On API 28 and above, other actions outside the content
		// reach the dialog unchanged.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			cancel.setAction(MotionEvent.ACTION_OUTSIDE);
		}
		if (Build.VERSION.SDK_INT < 28) {
			// Note that we have to explicitly prevent events going to the window (we don't want clicks "going through")
			cancel.setAction(MotionEvent.ACTION_DOWN);
			cancel.setLocation(-touchSlop - 1, -touchSlop - 1);
		}
		dialogContainer.performClick();

		// Pass the event on to the dialog.
		return dialog.onTouchEvent(cancel);
	}

}
