package app.model;

/**
 * Simple pair holder for an integer first and second value.
 *
 * <p>Provides fluent setters via {@link #setFirst(int)} and {@link #setSecond(int)} which return
 * the instance itself to allow chaining (builder-style). Getters simply expose the stored fields.
 */
public class IntPairB {
  /**
   * Both fields are public and start at 0, so callers may read or write them directly and skip the
   * getters and chaining setters.
   */
  public int first, second;

  /** Returns the second value. */
  public int getSecond() {
    return second;
  }

  /** Returns the first value. */
  public int getFirst() {
    return first;
  }

  /** Sets the second value and returns this instance for chaining. */
  public IntPairB setSecond(int second) {
    this.second = second;
    return this;
  }

  /** Sets the first value and returns this instance for chaining. */
  public IntPairB setFirst(int first) {
    this.first = first;
    return this;
  }
}
