/*
 * Makes a platform Dialog act as a lifecycle, saved-state and back-press owner for the views it
 * hosts. Each setContentView and addContentView call first registers the dialog on the window's
 * decor view, so content can find these owners through the view tree. onCreate restores saved
 * state and then raises the lifecycle. Back presses go through the dispatcher, which falls back to
 * the dialog's default back handling when no callback takes them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

public class ComponentDialog extends Dialog implements LifecycleOwner, BackPressedHost, SavedStateRegistryOwner {
    public LifecycleRegistry lifecycleRegistry;
    public final OnBackPressedDispatcher onBackPressedDispatcher;
    public final SavedStateRegistryController savedStateRegistryController;

    public ComponentDialog(Context context, int i) {
        super(context, i);
        this.savedStateRegistryController = SavedStateRegistryController.create(this);
        // Runs only when no enabled callback in the dispatcher handles a back press. It calls
        // Dialog's own onBackPressed, skipping this class's override, which would route straight
        // back into the dispatcher.
        this.onBackPressedDispatcher = new OnBackPressedDispatcher(new Runnable() {
            @Override
            public void run() {
                ComponentDialog.super.onBackPressed();
            }
        });
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        initViewTreeOwners();
        super.addContentView(view, layoutParams);
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return this.onBackPressedDispatcher;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateRegistryController.getSavedStateRegistry();
    }

    /**
     * Created on first request, and again after onStop clears the field, so callers always get a
     * non-null registry.
     */
    public final LifecycleRegistry getLifecycleRegistry() {
        LifecycleRegistry registry;
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
        }
        registry = this.lifecycleRegistry;
        return registry;
    }

    // Registers this dialog as owner on the window's decor view tree.
    public void initViewTreeOwners() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        ViewTagHelper.setViewTarget(decorView, this);
        Window window1 = this.getWindow();
        View decorView1 = window1.getDecorView();
        ViewTreeOwnerLinker.set(decorView1, this);
        Window window2 = this.getWindow();
        View decorView2 = window2.getDecorView();
        ViewTreeSavedStateRegistryOwner.set(decorView2, this);
    }

    @Override
    public void onBackPressed() {
        this.onBackPressedDispatcher.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 33 and later the platform delivers back gestures through OnBackInvokedDispatcher,
        // so the dispatcher is connected to it here; older versions rely on onBackPressed alone.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackPressedDispatcher dispatcher = this.onBackPressedDispatcher;
            OnBackInvokedDispatcher invokedDispatcher = this.getOnBackInvokedDispatcher();
            dispatcher.setOnBackInvokedDispatcher(invokedDispatcher);
        }

        // performRestore must run while the lifecycle is still in its initial state, so it comes
        // before the ON_CREATE event. The bundle is null on first creation, which means there is
        // nothing to restore.
        this.savedStateRegistryController.performRestore(bundle);
        this.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // Writes the state of every registered provider into the Dialog's bundle, which is later
        // handed back to onCreate.
        this.savedStateRegistryController.performSave(bundle);
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStop() {
        this.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        this.lifecycleRegistry = null;
        super.onStop();
    }

    @Override
    public void setContentView(View view) {
        this.initViewTreeOwners();
        super.setContentView(view);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.getLifecycleRegistry();
    }

    @Override
    public void setContentView(int layoutResId) {
        this.initViewTreeOwners();
        super.setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.initViewTreeOwners();
        super.setContentView(view, layoutParams);
    }
}
