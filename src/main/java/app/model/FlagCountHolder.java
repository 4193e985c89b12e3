package app.model;

/**
 * Simple holder combining an enabled/disabled boolean flag and an integer count.
 *
 * <p>Provides accessors for both values and a fluent setter for count.
 */
public class FlagCountHolder {
  public boolean enabled;
  /**
   * Public like enabled. The count is stored exactly as given, with no range check, so negative
   * values are kept.
   */
  public int count;

  /** Creates a new holder with the given enabled state and initial count. */
  public FlagCountHolder(boolean enabled, int count) {
    this.enabled = enabled;
    this.count = count;
  }

  /** Returns the stored count. */
  public int getCount() {
    return count;
  }

  /** Returns the enabled flag. */
  public boolean getEnabled() {
    return enabled;
  }

  /** Sets the enabled flag. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Sets the count and returns this instance for fluent chaining. */
  public FlagCountHolder setCount(int count) {
    // Unlike setEnabled, this setter returns the holder so calls can be chained.
    this.count = count;
    return this;
  }
}
