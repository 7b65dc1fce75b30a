/*
 * A widget that lays out its children. layout copies its own size to each child whose behaviour
 * code in a direction is 3, then marks the dependency graph clean.
 */
package layout;

import java.util.ArrayList;

public class WidgetContainer extends Widget {

    public ArrayList<Widget> children = new ArrayList<>();
    public int optimizationLevel;
    public DependencyGraph dependencyGraph = new DependencyGraph();

    public static class DependencyGraph {
        public boolean dirty;
    }

    /**
     * Children that match constraints in a direction take the container's size in it.
     */
    public void layout() {
        for (Widget child : children) {
            if (child.dimensionBehaviour[0] == 3) {
                // setWidth clamps, so a child with minWidth 250 inside a 200-wide container keeps
                // 250.
                child.setWidth(getWidth());
            }
            if (child.dimensionBehaviour[1] == 3) {
                child.setHeight(getHeight());
            }
        }
        // Cleared only after every child has been sized.
        dependencyGraph.dirty = false;
    }
}
