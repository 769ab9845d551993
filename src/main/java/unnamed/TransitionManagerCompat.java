/*
 * Runs a transition on a view group across its next layout change: beginDelayedTransition pauses
 * transitions already running on the root, captures start values into a clone and adds a
 * SceneRootListener. On the next pre-draw the listener records the clone in this thread's running
 * map, captures end values, resumes the paused transitions and plays the clone. If the root
 * detaches first, the listener drops the pending entry, resumes the paused transitions and clears
 * the clone's values. sPendingTransitions is one static list shared by all threads and allows one
 * pending transition per root.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import androidx.collection.ArrayMap;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

public abstract class TransitionManagerCompat {
  /**
   * Held weakly per thread, and getRunningTransitions builds a new empty map once the old one is
   * collected; listeners added in onPreDraw keep a strong reference, so the map lives while those
   * transitions run.
   */
  public static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions =
      new ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>();

  /**
   * A root stays here from beginDelayedTransition until its pre-draw or detach, and further begin
   * calls for that root are ignored meanwhile.
   */
  public static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<ViewGroup>();

  public static Transition sDefaultTransition = new AutoTransition();

  public static class SceneRootListener implements ViewTreeObserver.OnPreDrawListener,
      View.OnAttachStateChangeListener {
    public Transition transition;
    public ViewGroup sceneRoot;

    public SceneRootListener(Transition transition, ViewGroup sceneRoot) {
      this.transition = transition;
      this.sceneRoot = sceneRoot;
    }

    public final void removeListeners() {
      sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
      sceneRoot.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
      removeListeners();
      // If the root is no longer pending, the frame draws without a transition.
      if (!sPendingTransitions.remove(sceneRoot)) {
        return true;
      }
      ArrayList<Transition> previousRunningTransitions = null;

      final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
          getRunningTransitions();
      ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
      if (currentTransitions == null) {
        currentTransitions = new ArrayList<Transition>();
        runningTransitions.put(sceneRoot, currentTransitions);
      } else if (currentTransitions.size() > 0) {
        // The copy is taken before the new transition is added, so only the earlier transitions
        // are resumed below.
        previousRunningTransitions = new ArrayList<Transition>(currentTransitions);
      }
      currentTransitions.add(transition);
      transition.addListener(new TransitionListenerAdapter() {
        @Override
        public void onTransitionEnd(Transition transition) {
          ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
          currentTransitions.remove(transition);
          transition.removeListener(this);
        }
      });
      // The false flag captures the values after the layout change, pairing with the true-flag
      // capture made in endTransitions.
      transition.captureValues(sceneRoot, false);
      if (previousRunningTransitions != null) {
        for (Transition runningTransition : previousRunningTransitions) {
          // These were paused by endTransitions when this transition began.
          runningTransition.resume(sceneRoot);
        }
      }
      transition.playTransition(sceneRoot);
      return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      removeListeners();
      // Dropping the pending entry lets a later beginDelayedTransition on this root be accepted
      // again.
      sPendingTransitions.remove(sceneRoot);
      final ArrayList<Transition> currentTransitions = getRunningTransitions().get(sceneRoot);
      if (currentTransitions != null && currentTransitions.size() > 0) {
        for (Transition currentTransition : currentTransitions) {
          currentTransition.resume(sceneRoot);
        }
      }
      transition.clearValues(true);
    }
  }

  public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
    // Ignored if the root already has a pending transition or has not been laid out yet.
    if (!sPendingTransitions.contains(sceneRoot) && sceneRoot.isLaidOut()) {
      sPendingTransitions.add(sceneRoot);
      if (transition == null) {
        transition = sDefaultTransition;
      }
      // Cloned so captured values and listeners stay on a per-call copy, leaving
      // sDefaultTransition and the caller's instance unchanged.
      transition = transition.clone();
      endTransitions(sceneRoot, transition);
      ViewTagHolder.set(sceneRoot, null);
      setupListener(sceneRoot, transition);
    }
  }

  /**
   * Returns the currently running transitions of this thread, mapped by the scene root they
   * target.
   */
  public static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
    WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitions =
        sRunningTransitions.get();
    if (runningTransitions != null) {
      ArrayMap<ViewGroup, ArrayList<Transition>> transitions = runningTransitions.get();
      if (transitions != null) {
        return transitions;
      }
    }
    ArrayMap<ViewGroup, ArrayList<Transition>> transitions =
        new ArrayMap<ViewGroup, ArrayList<Transition>>();
    runningTransitions = new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(transitions);
    sRunningTransitions.set(runningTransitions);
    return transitions;
  }

  public static void setupListener(ViewGroup sceneRoot, Transition transition) {
    if (transition != null && sceneRoot != null) {
      SceneRootListener onPreDrawListener = new SceneRootListener(transition, sceneRoot);
      sceneRoot.addOnAttachStateChangeListener(onPreDrawListener);
      // One object serves as both listeners: pre-draw plays the transition, detach cancels it, and
      // each path removes both registrations first.
      sceneRoot.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }
  }

  public static void endTransitions(ViewGroup sceneRoot, Transition transition) {
    ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
    if (runningTransitions != null && runningTransitions.size() > 0) {
      for (Transition runningTransition : runningTransitions) {
        // Paused here and resumed in onPreDraw or onViewDetachedFromWindow.
        runningTransition.pause(sceneRoot);
      }
    }
    if (transition != null) {
      transition.captureValues(sceneRoot, true);
    }
    ViewTagHolder.get(sceneRoot);
  }
}
