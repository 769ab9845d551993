/*
 * A layout dimension whose type comes from its host's kind: a HorizontalLayoutHost gives
 * horizontal, any other host gives vertical.
 */
package unnamed;

import java.util.List;

public class OrientedDimension extends Dimension {
    public int extent;

    public OrientedDimension(LayoutHost input) {
        super(input);
        if (input instanceof HorizontalLayoutHost) {
            this.type = Dimension.Type.HORIZONTAL_DIMENSION;
        } else {
            this.type = Dimension.Type.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void resolve(int size) {
        // Only the first call takes effect; it stores the size and then calls update on each
        // registered observer.
        if (!this.resolved) {
            this.resolved = true;
            this.value = size;
            for (Observer dim : (List<Observer>) this.dependencies)
                dim.update(dim);
        }
    }
}
