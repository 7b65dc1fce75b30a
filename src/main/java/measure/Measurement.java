/*
 * Mutable fields that hold a measure pass's input behaviours and dimensions together with its
 * measured size and baseline.
 */
package measure;

public class Measurement {

    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measureStrategy;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean needsSolverPass;
    public boolean measuredHasBaseline;
}
