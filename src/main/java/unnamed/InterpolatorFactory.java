package unnamed;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public abstract class InterpolatorFactory {

    /**
     * (x1, y1) and (x2, y2) are the two control points of a cubic curve running from (0,0) to
     * (1,1).
     */
    public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2)
    {
        return PathInterpolatorFactory.createCubicBezierInterpolator(x1, y1, x2, y2);
    }

    public static Interpolator createFromPath(Path path)
    {
        return PathInterpolatorFactory.createFromPathInterpolator(path);
    }

    public static abstract class PathInterpolatorFactory
    {
        /**
         * Quadratic curve with the single control point (x, y).
         */
        public static Interpolator createFromEndPoint(float x, float y)
        {
            return new PathInterpolator(x, y);
        }

        public static Interpolator createCubicBezierInterpolator(float x1, float y1, float x2, float y2)
        {
            return new PathInterpolator(x1, y1, x2, y2);
        }

        /**
         * PathInterpolator throws if the path does not start at (0,0), end at (1,1), or runs
         * backward in x.
         */
        public static Interpolator createFromPathInterpolator(Path path)
        {
            return new PathInterpolator(path);
        }
    }
}
