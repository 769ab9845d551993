/*
 * Abstract fragment host that supplies view lookup and a view-presence check, and builds fragments
 * by class name through Fragment.instantiate with the given arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHostBase {

    public abstract View findViewById(int id);

    public abstract boolean hasView();

    public Fragment instantiateFragment(Context context, String className,
                                                               Bundle arguments) {
        return Fragment.instantiate(context, className, arguments);
    }
}
