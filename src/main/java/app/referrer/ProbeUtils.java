package app.referrer;

public abstract class ProbeUtils {
  /**
   * Class initialization runs once, so repeated calls do nothing more.
   */
  public static void probe() {
    // Reading the field makes sure the class is initialized.
    int responseCode = InstallReferrerFetcher.RESULT_OK;
  }
}
