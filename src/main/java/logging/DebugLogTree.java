package logging;

import timber.log.Timber;

/**
 * The Timber tree planted while debug mode is on.
 */
public final class DebugLogTree extends Timber.DebugTree {
}
