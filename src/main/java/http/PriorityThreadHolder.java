package http;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Holds three HandlerThreads that the constructor starts, so each instance runs three live looper
 * threads until they are quit.
 */
public final class PriorityThreadHolder {

  public final HandlerThread defaultThread;

  public final HandlerThread backgroundThread;

  public final HandlerThread lowestThread;

  public int pendingCount;

  public PriorityThreadHolder() {
    this.defaultThread = new HandlerThread("PriorityHandlerThread", Process.THREAD_PRIORITY_DEFAULT);
    // Android thread priorities are nice values, so these rank behind THREAD_PRIORITY_DEFAULT (0).
    this.backgroundThread = new HandlerThread("PriorityHandlerThread-1", Process.THREAD_PRIORITY_BACKGROUND);
    this.lowestThread = new HandlerThread("PriorityHandlerThread-2", Process.THREAD_PRIORITY_LOWEST);

    defaultThread.start();
    backgroundThread.start();
    lowestThread.start();
  }

  /**
   * Zeroes only the counter; the three threads keep running.
   */
  public final PriorityThreadHolder reset() {
    this.pendingCount = 0;
    return this;
  }

}
