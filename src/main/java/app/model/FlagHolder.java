package app.model;

/** Simple holder class for a boolean enabled flag. */
public class FlagHolder {
  /**
   * Public field; a direct write has the same effect as setEnabled, with no check or notification.
   */
  public boolean enabled;

  /** Creates a new holder with the given enabled state. */
  public FlagHolder(boolean enabled) {
    this.enabled = enabled;
  }

  /** Returns the enabled flag. */
  public boolean getEnabled() {
    return enabled;
  }

  /** Sets the enabled flag. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
