/*
 * Keeps an ordered list of state specs, each paired with a ValueAnimator. On updateState it starts
 * the animator of the first spec matching the given state set and cancels the previous one. A
 * shared listener clears runningAnimator when it ends, so the field points only at the animator
 * still in flight.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

public final class StateListAnimator {

	public final ArrayList<StateEntry> entries = new ArrayList<>();

	public StateEntry selectedEntry = null;
	public ValueAnimator runningAnimator = null;

	public StateListAnimator() {
	}


	public void addState(int[] spec, ValueAnimator value) {
		StateEntry entry = new StateEntry(spec, value);
		// The shared listener is attached so every registered animator clears runningAnimator when
		// it finishes.
		value.addListener(animatorListener);
		entries.add(entry);
	}

	public final void cancelRunningAnimator() {
		if (runningAnimator != null) {
			runningAnimator.cancel();
			runningAnimator = null;
		}
	}

	public void endRunningAnimator() {
		if (runningAnimator != null) {
			runningAnimator.end();
			runningAnimator = null;
		}
	}

	public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animator) {
			// Identity check, so an older animator ending late cannot clear a newer one.
			if (runningAnimator == animator) {
				runningAnimator = null;
			}
		}
	};

	public void updateState(int[] state) {
		StateEntry entry = null;

		int listSize = entries.size();
		// Entries are tried in insertion order and the first match wins, so add more specific
		// specs first. An empty spec matches any state.
		for (int i = 0; i < listSize; i++) {
			StateEntry cur = entries.get(i);
			if (StateSet.stateSetMatches(cur.stateSpec, state)) {
				entry = cur;
				break;
			}
		}

		// The same entry, including null to null, leaves a running animation untouched.
		if (entry == selectedEntry) {
			return;
		}

		if (selectedEntry != null) {
			cancelRunningAnimator();
		}

		selectedEntry = entry;

		if (entry != null) {
			startAnimator(entry);
		}
	}

	public final void startAnimator(StateEntry entry) {
		runningAnimator = entry.animator;
		runningAnimator.start();
	}

	public static class StateEntry {
		public final int[] stateSpec;
		public final ValueAnimator animator;

		public StateEntry(int[] stateSpec, ValueAnimator animator) {
			this.stateSpec = stateSpec;
			this.animator = animator;
		}
	}
}
