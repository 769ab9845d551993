package unnamed;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public abstract class InterpolatorFactory {

    /**
     * (v, v1) and (v2, v3) are the two control points of a cubic curve running from (0,0) to
     * (1,1).
     */
    public static Interpolator createCubicBezier(float v, float v1, float v2, float v3)
    {
        return PathInterpolatorFactory.createCubicBezierInterpolator(v, v1, v2, v3);
    }

    public static Interpolator createFromPath(Path path)
    {
        return PathInterpolatorFactory.createFromPathInterpolator(path);
    }

    public static abstract class PathInterpolatorFactory
    {
        /**
         * Quadratic curve with the single control point (v, v1).
         */
        public static Interpolator createFromEndPoint(float v, float v1)
        {
            return new PathInterpolator(v, v1);
        }

        public static Interpolator createCubicBezierInterpolator(float v, float v1, float v2, float v3)
        {
            return new PathInterpolator(v, v1, v2, v3);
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
