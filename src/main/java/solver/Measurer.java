/*
 * Callback contract for measuring a layout widget into a measurement object.
 */
package solver;

import layout.Widget;
import measure.Measurement;

public interface Measurer {

    void measure(Widget widget, Measurement measurement);
}
