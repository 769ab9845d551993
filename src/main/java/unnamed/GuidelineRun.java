/*
 * Positions a guideline along one axis inside a graph of Dimension nodes. setupDependencies ties
 * this run's start to the parent's start or end on the axis chosen by orientation, and makes the
 * widget's own start and end on that axis depend on it. update turns a ready, unresolved start
 * into a value from the guide percent, and updateDimension copies the value into x or y.
 */
package unnamed;

public class GuidelineRun extends LayoutHost {
    public GuidelineRun(ConstraintWidget widget) {
        super(widget);
        widget.horizontalRun.reset();
        widget.verticalRun.reset();
        this.orientation = ((Guideline) widget).getOrientation();
    }

    @Override
    public void reset() {
        this.start.invalidate();
    }

    @Override
    public boolean isResolvedLocally() {
        return false;
    }

    @Override
    public void update(Observer observer) {
        if (this.start.ready && !this.start.resolved) {
            Dimension dependency = this.start.targets.get(0);
            Guideline guideline = (Guideline) this.widget;
            // Adding 0.5 before truncating rounds half up: a target value of 301 and a percent of
            // 0.5 give 150.5 + 0.5 = 151.
            int padding = (int) ((dependency.value * guideline.getGuidePercent()) + 0.5f);
            this.start.resolve(padding);
        }
    }

    @Override
    public void setupDependencies() {
        Guideline guideline = (Guideline) this.widget;
        int beginDistance = guideline.getRelativeBegin();
        int endDistance = guideline.getRelativeEnd();
        guideline.getGuidePercent();
        // Orientation 1 uses the horizontal runs and setX; any other value uses the vertical runs
        // and setY. A begin distance other than -1 takes precedence over the end distance.
        if (guideline.getOrientation() == 1) {
            if (beginDistance != -1) {
                this.start.targets.add(this.widget.parent.horizontalRun.start);
                this.widget.parent.horizontalRun.start.dependencies.add(this.start);
                this.start.offset = beginDistance;
            } else if (endDistance != -1) {
                this.start.targets.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.start);
                // Negated so the start lies before the parent's end: an end distance of 16 gives
                // offset -16.
                this.start.offset = -endDistance;
            } else {
                // With both distances at -1, the parent's end becomes the only target, which
                // update scales by the guide percent.
                this.start.fixed = true;
                this.start.targets.add(this.widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(this.start);
            }
            linkTo(this.widget.horizontalRun.start);
            linkTo(this.widget.horizontalRun.end);
        } else {
            if (beginDistance != -1) {
                this.start.targets.add(this.widget.parent.verticalRun.start);
                this.widget.parent.verticalRun.start.dependencies.add(this.start);
                this.start.offset = beginDistance;
            } else if (endDistance != -1) {
                this.start.targets.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.start);
                this.start.offset = -endDistance;
            } else {
                this.start.fixed = true;
                this.start.targets.add(this.widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependencies.add(this.start);
            }
            linkTo(this.widget.verticalRun.start);
            linkTo(this.widget.verticalRun.end);
        }
    }

    public final void linkTo(Dimension dimension) {
        this.start.dependencies.add(dimension);
        dimension.targets.add(this.start);
    }

    @Override
    public void updateDimension() {
        int orientation = ((Guideline) this.widget).getOrientation();
        if (orientation == 1) {
            this.widget.setX(this.start.value);
        } else {
            this.widget.setY(this.start.value);
        }
    }
}
