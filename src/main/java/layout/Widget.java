/*
 * A layout element whose width and height never go below its minimums. dimensionBehaviour holds
 * one code per direction, and WidgetContainer.layout reads it.
 */
package layout;

public class Widget {

    /**
     * Index 0 is the horizontal direction and index 1 the vertical one, as WidgetContainer.layout
     * reads them.
     */
    public int[] dimensionBehaviour = new int[2];
    public float dimensionRatio;
    public int[] resolvedMatchDefault = new int[2];
    public boolean hasBaseline;
    public int minWidth;
    public int minHeight;
    private int width;
    private int height;
    private int baselineDistance;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        // Clamped to minWidth: with minWidth 10, setWidth(4) stores 10, so minWidth has to be set
        // before the width for the clamp to apply.
        this.width = Math.max(width, minWidth);
    }

    public void setHeight(int height) {
        this.height = Math.max(height, minHeight);
    }

    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }
}
