/*
 * Common base for screens. setupToolbar finds the toolbar by id, installs it as the action bar and
 * colours it from APP. onPostCreate pads the bottom of every view named by getRecyclerIds and
 * getRulesContainerIds; subclasses override those two methods to opt views in, and both return
 * empty arrays here.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

import com.normero.APP;
import com.normero.widget.CustomToolbar;

/**
 * 所有页面的基类：标题栏、返回分发、图片选择，以及需要让出系统栏的滚动容器。
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void setSupportToolbar(CustomToolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** 标题栏用主题色，返回键关闭本页。 */
    public void setupToolbar() {
        CustomToolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportToolbar(toolbar);
        toolbar.setBackgroundColor(APP.getThemeColor());
        toolbar.setItemColor(APP.getItemColor());
        // The navigation icon finishes the page directly instead of going through the back
        // dispatcher.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    public ImagePicker registerPicker(PickImageContract contract, ImagePickCallback<Uri> callback) {
        // registerForActivityResult must be called before the activity reaches STARTED, so pickers
        // are registered during creation.
        return new ImagePicker(registerForActivityResult(contract, callback));
    }

    /** 列表控件的 id，底部留出系统栏高度。 */
    public int[] getRecyclerIds() {
        return new int[0];
    }

    /** 内容容器的 id，底部留出系统栏高度。 */
    public int[] getRulesContainerIds() {
        return new int[0];
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the subclass's content view exists and findViewById can find the
        // listed views.
        super.onPostCreate(savedInstanceState);
        for (int[] ids : new int[][]{getRecyclerIds(), getRulesContainerIds()}) {
            for (int id : ids) {
                View view = findViewById(id);
                // Ids that are absent from the current layout are skipped.
                if (view != null) BottomSheets.applyBottomInsetPadding(view);
            }
        }
    }
}
