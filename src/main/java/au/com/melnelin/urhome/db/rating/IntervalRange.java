/*
 * Holds a numeric interval and builds the value-th of denominator equal slices of the range from 1
 * to e.
 */
package au.com.melnelin.urhome.db.rating;

public class IntervalRange {

  private double from;
  private double to;

  public static IntervalRange nthOfIntervals(int value, int denominator) {
    IntervalRange range = new IntervalRange();

    // For value 2 and denominator 4 this gives from ≈1.430 and to ≈1.859.
    range.setFrom(1 + (value - 1) * (Math.E - 1) / denominator);
    range.setTo(1 + (value) * (Math.E - 1) / denominator);

    return range;
  }

  public void setFrom(double from) {
    this.from = from;
  }

  public void setTo(double to) {
    this.to = to;
  }

  public double getFrom() {
    return from;
  }

  public double getTo() {
    return to;
  }

}
