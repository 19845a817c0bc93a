/*
 * Abstract bridge for fragment transitions, whose transition objects travel as plain Object so
 * that subclasses supply the concrete target, merge, clone and scheduling operations. The concrete
 * helpers work on views. They gather named views from a hierarchy, compute a view's on-screen
 * bounds through every ancestor's scroll, matrix and position, and temporarily swap transition
 * names between two view lists. remapTransitionNames restores the names it moves on the next
 * pre-draw, while captureTransitionNames clears names and returns them for the caller to keep.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.os.CancellationSignal;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({"UnknownNullness"})
public abstract class SharedTransitionBridge {
    // Appends the view and its named descendants breadth-first, descending only into views that
    // were added, so named views under an unnamed group are skipped. Entries present before the
    // call are never revisited or duplicated, and the method returns at once if the view is
    // already among them. Example: an empty list and a named root with named children A and B
    // gives root, A, B; an unnamed root adds nothing.
    public static void collectTransitioningViews(List<View> list, View view) {
        int size = list.size();
        if (containsViewUpTo(list, view, size)) {
            return;
        }
        if (ViewCompat.getTransitionName(view) != null) {
            list.add(view);
        }
        for (int i = size; i < list.size(); i++) {
            View addedView = list.get(i);
            if (addedView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) addedView;
                int childCount = viewGroup.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    View childAt = viewGroup.getChildAt(i2);
                    if (!containsViewUpTo(list, childAt, size) && ViewCompat.getTransitionName(childAt) != null) {
                        list.add(childAt);
                    }
                }
            }
        }
    }

    // Compares by identity, and only against the first maxIndex entries.
    public static boolean containsViewUpTo(List<View> list, View view, int maxIndex) {
        for (int i2 = 0; i2 < maxIndex; i2++) {
            if (list.get(i2) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void addTarget(Object transition, View view);

    public abstract void addTargets(Object transition, ArrayList<View> arrayList);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract Object copyTransition(Object transition);

    public abstract boolean canHandle(Object transition);

    public abstract Object mergeTransitionsInSequence(Object enterTransition, Object sharedElementTransition, Object exitTransition);

    public abstract void setSharedElementTargets(Object transition, Object exitTransition, ArrayList<View> sharedElementTargets, Object enterTransition, ArrayList<View> arrayList, Object sharedElementTransition, ArrayList<View> enterTargets);

    public abstract Object mergeTransitionsTogether(Object transition1, Object transition2, Object transition3);

    // Leaves outBounds untouched for a view not yet laid out. Otherwise maps the view's rectangle
    // through its matrix and position, then through each ancestor's scroll, matrix and position,
    // then the root's screen location, rounding edges to pixels; e.g. a 100-wide view at left 10
    // in an untransformed root at 0 on screen gives left 10, right 110.
    public void getViewBoundsOnScreen(View view, Rect outBounds) {
        if (!ViewCompat.isLaidOut(view)) {
            return;
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rectF);
        rectF.offset(view.getLeft(), view.getTop());
        // Walk up the hierarchy applying each ancestor's scroll, matrix and position
        View parentView;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parentView.getParent()) {
            parentView = (View) parent;
            rectF.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(rectF);
            rectF.offset(parentView.getLeft(), parentView.getTop());
        }
        int[] iArr = new int[2];
        view.getRootView().getLocationOnScreen(iArr);
        rectF.offset(iArr[0], iArr[1]);
        outBounds.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public abstract void removeTarget(Object transition, View view);

    // Runs transitionAction immediately without reading the other arguments.
    public void runOnTransitionEnd(Fragment fragment, Object transition, CancellationSignal callback, Runnable transitionAction) {
        transitionAction.run();
    }

    public abstract void replaceTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

    // Moves each named source view's name onto the transition view whose transitionNames entry
    // equals the map's value for that name, clearing the source's own name. The size of
    // transitionViews drives both loops, so sourceViews and transitionNames must be at least as
    // long. Example: source named a, map a to b, transitionNames [b]: that transition view carries
    // a until the next pre-draw, when it gets b back.
    public void remapTransitionNames(View view, final ArrayList<View> sourceViews, final ArrayList<View> transitionViews, final ArrayList<String> transitionNames, Map<String, String> map) {
        final int size = transitionViews.size();
        final ArrayList arrayList = new ArrayList();
        for (int i = 0; i < size; i++) {
            View sourceView = sourceViews.get(i);
            String transitionName = ViewCompat.getTransitionName(sourceView);
            arrayList.add(transitionName);
            if (transitionName != null) {
                ViewCompat.setTransitionName(sourceView, null);
                String mappedName = map.get(transitionName);
                for (int i2 = 0; i2 < size; i2++) {
                    if (mappedName.equals(transitionNames.get(i2))) {
                        ViewCompat.setTransitionName(transitionViews.get(i2), transitionName);
                        break;
                    }
                }
            }
        }
        // Restore the original transition names on the next pre-draw
        OneShotPreDrawListener.add(view, new Runnable() {
            @Override
            public void run() {
                for (int i3 = 0; i3 < size; i3++) {
                    ViewCompat.setTransitionName(transitionViews.get(i3), transitionNames.get(i3));
                    ViewCompat.setTransitionName(sourceViews.get(i3), (String) arrayList.get(i3));
                }
            }
        });
    }

    public abstract void scheduleHideFragmentView(Object transition, View view, ArrayList<View> arrayList);

    public abstract void scheduleRemoveTargets(Object transition, View view, ArrayList<View> arrayList);

    public abstract void setEpicenter(Object transition, Rect rect);

    // Returns each view's name in list order, nulls included, and clears the name on the view;
    // names stay cleared until something sets them again.
    public ArrayList<String> captureTransitionNames(ArrayList<View> arrayList) {
        ArrayList<String> names = new ArrayList<>();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            View view = arrayList.get(i);
            names.add(ViewCompat.getTransitionName(view));
            ViewCompat.setTransitionName(view, null);
        }
        return names;
    }
}
