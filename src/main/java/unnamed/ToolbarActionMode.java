/*
 * Action mode shown in an ActionBarContextView: title, subtitle, custom view and the
 * title-optional hint are pushed to that view, while the menu's selection and mode-change events
 * go back to the supplied ActionMode.Callback. The menu is created in the constructor with this as
 * its callback, so item clicks reach onActionItemClicked; invalidate reruns onPrepareActionMode,
 * and finish runs onDestroyActionMode once.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;

public class ToolbarActionMode extends ActionMode implements MenuBuilder.Callback {

  public Context context;
  public ActionBarContextView contextView;
  public ActionMode.Callback callback;
  public WeakReference customViewRef;
  /**
   * Set by the first finish, so later calls do nothing.
   */
  public boolean finished;
  public MenuBuilder menu;
  public boolean titleOptional;

  public ToolbarActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback, boolean isFinishable) {
    super();
    this.context = context;
    this.contextView = contextView;
    this.callback = callback;
    // Items default to showing as actions when there is room, and the menu uses the context view's
    // context rather than the one passed in.
    this.menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    this.menu.setCallback(this);
    this.titleOptional = isFinishable;
  }

  @Override
  public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
    // The callback's answer becomes the menu's handled result.
    return callback.onActionItemClicked(this, item);
  }

  @Override
  public void onMenuModeChange(MenuBuilder menu) {
    // Re-prepares the menu through the callback before opening the overflow.
    invalidate();
    contextView.showOverflowMenu();
  }

  @Override
  public void finish() {
    if (finished) {
      return;
    }
    // The flag is set before the callback runs, so a finish triggered from onDestroyActionMode
    // returns early.
    finished = true;
    callback.onDestroyActionMode(this);
  }

  @Override
  public View getCustomView() {
    // Only a weak reference is kept, so this returns null once the view has been collected or was
    // cleared.
    return (customViewRef != null) ? (View) customViewRef.get() : null;
  }

  @Override
  public Menu getMenu() {
    return menu;
  }

  @Override
  public MenuInflater getMenuInflater() {
    return new SupportMenuInflater(contextView.getContext());
  }

  @Override
  public CharSequence getSubtitle() {
    return contextView.getSubtitle();
  }

  @Override
  public CharSequence getTitle() {
    return contextView.getTitle();
  }

  @Override
  public void invalidate() {
    callback.onPrepareActionMode(this, menu);
  }

  @Override
  public boolean isTitleOptional() {
    return contextView.isTitleOptional();
  }

  @Override
  public void setCustomView(View view) {
    contextView.setCustomView(view);
    customViewRef = (view != null) ? new WeakReference(view) : null;
  }

  @Override
  public void setSubtitle(int resId) {
    // Resource ids resolve through the constructor's context.
    setSubtitle(context.getString(resId));
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    contextView.setSubtitle(subtitle);
  }

  @Override
  public void setTitle(int resId) {
    setTitle(context.getString(resId));
  }

  @Override
  public void setTitle(CharSequence title) {
    contextView.setTitle(title);
  }

  @Override
  public void setTitleOptionalHint(boolean b) {
    // Stores the hint in the base class and also on the view, which is what isTitleOptional reads.
    super.setTitleOptionalHint(b);
    contextView.setTitleOptional(b);
  }
}
