package unnamed;

import android.view.View;

/**
 * setLeftTopRightBottom 로 뷰 경계를 설정하고, 메서드가 없으면 이후 호출을 건너뛴다.
 */
public class ViewBoundsCompat extends ViewBoundsBase {
    /**
     * Set to false after the first NoSuchMethodError, so later calls skip the native call. It is
     * shared by all instances.
     */
    public static boolean nativeAvailable = true;

    @Override
    public void setLeftTopRightBottom(View view, int l, int t, int r, int b) {
        if (nativeAvailable) {
            try {
                NativeBoundsApi.setBoundsNative(view, l, t, r, b);
                return;
            } catch (NoSuchMethodError ignored) {
                nativeAvailable = false;
            }
        }
    }

    /** setLeftTopRightBottom 호출을 별도 클래스로 분리한다. */
    public static abstract class NativeBoundsApi {
        public static void setBoundsNative(View view, int l, int t, int r, int b) {
            view.setLeftTopRightBottom(l, t, r, b);
        }
    }
}
