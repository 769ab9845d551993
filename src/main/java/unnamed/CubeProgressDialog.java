/*
 * Shows a solving-progress dialog with a percentage, a matching icon, and the current case on
 * either a 3D cube view or a flat image view, whichever the layout holds. Data comes through
 * currentProgress, which prefers a MainActivity host's source and falls back to the one given to
 * newInstance. The buttons refresh the display, reset progress, stop animation or close the
 * dialog. The 3D view is resumed and attached in onResume and paused in onPause. Under other
 * hosts, reset and stop act on the dialog's own objects.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.normero.activity.CubeSkinActivity;
import com.normero.activity.MainActivity;
import com.normero.view.SmartCube3DView;
import com.normero.view.SmartCubeImageView;

import java.util.Locale;

public class CubeProgressDialog extends DialogFragment {
    public SmartCube3DView cube3DView;
    public SmartCubeImageView cubeImageView;
    public SmartSolve progressSource;
    public TextView percentText;
    public ImageView progressIcon;

    /**
     * With a MainActivity host the name goes through its localize; any other host, or no host,
     * gets the name unchanged.
     */
    private String translateName(String name) {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).localize(name);
        }
        return name;
    }

    /**
     * The source is stored only in a field, not in the fragment arguments, so a fragment recreated
     * by the system gets progress only through a MainActivity host.
     */
    public static CubeProgressDialog newInstance(SmartSolve progress) {
        CubeProgressDialog dialog = new CubeProgressDialog();
        dialog.progressSource = progress;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing when the layout has no 3D view. Otherwise the view is resumed, then the
        // case is redrawn and the view is handed back to MainActivity.
        if (cube3DView != null) {
            cube3DView.onResume();
            refreshCubeView();
            attachCubeView();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View root = getActivity().getLayoutInflater().inflate(LayoutRes.smartCubeDialog, null);
        percentText = root.findViewById(ResourceIds.percentText);
        SmartSolve progress = currentProgress();
        // With no progress source the display starts at 0. Locale.US keeps ASCII digits, so 42
        // shows as "42%".
        int percent = progress == null ? 0 : progress.getProgress();
        percentText.setText(String.format(Locale.US, "%d%%", percent));
        progressIcon = root.findViewById(ResourceIds.progressIcon);
        setProgressIcon(percent);

        cube3DView = root.findViewById(ResourceIds.cube3DView);
        cubeImageView = root.findViewById(ResourceIds.cubeImageView);
        refreshCubeView();

        Button start = root.findViewById(ResourceIds.startButton);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start re-reads the current progress and redraws the percent, icon and case; it
                // does nothing else.
                SmartSolve progress = currentProgress();
                int percent = progress == null ? 0 : progress.getProgress();
                percentText.setText(String.format(Locale.US, "%d%%", percent));
                setProgressIcon(percent);
                refreshCubeView();
            }
        });
        Button reset = root.findViewById(ResourceIds.resetButton);
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A MainActivity host performs the reset when present; otherwise the dialog's own
                // source is reset. Either way the display is refreshed afterwards.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).resetProgress();
                } else if (progressSource != null) {
                    progressSource.reset();
                }
                updatePercent();
            }
        });
        Button stop = root.findViewById(ResourceIds.stopButton);
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).stopAnimation();
                } else {
                    stopAnimation();
                }
            }
        });
        Button close = root.findViewById(ResourceIds.closeButton);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A missing or blank title falls back to a fixed label.
        String title = progress == null ? null : progress.getTitle();
        if (title == null || title.trim().isEmpty()) {
            title = "SmartCube";
        }
        // The negative button has no listener, so it only closes the dialog, which still passes
        // through onDismiss. The neutral button opens CubeSkinActivity and also closes the dialog.
        builder.setTitle(title).setView(root).setNegativeButton(StringRes.dismissLabel, null).setNeutralButton(StringRes.cubeSkinLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), CubeSkinActivity.class));
            }
        });

        return builder.create();
    }

    /**
     * Called from onResume, applyScramble and refreshCubeView. It does nothing when there is no 3D
     * view or the host is not MainActivity.
     */
    public void attachCubeView() {
        if (cube3DView != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.addCubeView(cube3DView);
            mainActivity.bindCubeView(cube3DView);
        }
    }

    public void resetCube() {
        if (cube3DView != null) {
            cube3DView.reset();
        }
    }

    /**
     * The 3D view takes precedence. The image view animates the same move only when there is no 3D
     * view, and with neither view the call does nothing.
     */
    public void applyScramble(String scramble, String solvedState, int degrees) {
        if (cube3DView != null) {
            cube3DView.scramble(scramble, solvedState, degrees);
            attachCubeView();
        } else if (cubeImageView != null) {
            cubeImageView.animateMove(scramble, solvedState, degrees);
        }
    }

    /**
     * Each view is null-checked, so this can run before onCreateDialog has set them. The title
     * changes only when both a progress source and a dialog exist.
     */
    public void updatePercent() {
        SmartSolve progress = currentProgress();
        int percent = progress == null ? 0 : progress.getProgress();
        if (percentText != null) {
            percentText.setText(String.format(Locale.US, "%d%%", percent));
        }
        if (progressIcon != null) {
            setProgressIcon(percent);
        }
        if (progress != null && getDialog() != null) {
            getDialog().setTitle(progress.getTitle());
        }
        refreshCubeView();
    }

    public void stopAnimation() {
        if (cube3DView != null) {
            cube3DView.stop();
        }
    }

    /**
     * Needs running to be true and at least four values; otherwise the 3D view is stopped. The
     * first four values are passed in order, and any extra values are ignored.
     */
    public void applyRotation(float[] rotations, boolean running) {
        if (cube3DView == null) {
            return;
        }
        if (!running || rotations == null || rotations.length < 4) {
            cube3DView.stop();
            return;
        }
        cube3DView.applyRotation(rotations[0], rotations[1], rotations[2], rotations[3]);
    }

    /**
     * A non-null source from MainActivity replaces the stored one, so the last non-null source is
     * kept if the host later reports null.
     */
    public final SmartSolve currentProgress() {
        if ((getActivity() instanceof MainActivity)) {
            SmartSolve current = ((MainActivity) getActivity()).getProgressSource();
            if (current != null) {
                progressSource = current;
                return current;
            }
        }
        return progressSource;
    }

    /**
     * Picks one of ten icons in steps of ten, with each step starting five below its label. For
     * example, 72 reaches the 65 branch and shows progress70, while 95 and above show progress100.
     * progressIcon must already be set.
     */
    public final void setProgressIcon(int percent) {
        if (percent >= 95) {
            progressIcon.setImageResource(DrawableRes.progress100);
        } else if (percent >= 85) {
            progressIcon.setImageResource(DrawableRes.progress90);
        } else if (percent >= 75) {
            progressIcon.setImageResource(DrawableRes.progress80);
        } else if (percent >= 65) {
            progressIcon.setImageResource(DrawableRes.progress70);
        } else if (percent >= 55) {
            progressIcon.setImageResource(DrawableRes.progress60);
        } else if (percent >= 45) {
            progressIcon.setImageResource(DrawableRes.progress50);
        } else if (percent >= 35) {
            progressIcon.setImageResource(DrawableRes.progress40);
        } else if (percent >= 25) {
            progressIcon.setImageResource(DrawableRes.progress30);
        } else if (percent >= 15) {
            progressIcon.setImageResource(DrawableRes.progress20);
        } else if (percent >= 5) {
            progressIcon.setImageResource(DrawableRes.progress10);
        } else {
            progressIcon.setImageResource(DrawableRes.progress10);
        }
    }

    public void rotateCube(float fromX, float fromY, float toX, float toY) {
        if (cube3DView != null) {
            cube3DView.rotate(fromX, fromY, toX, toY);
        }
    }

    /**
     * With no progress nothing changes. Otherwise the 3D view is shown and the image view hidden,
     * or the image view alone is used when the layout has no 3D view.
     */
    public final void refreshCubeView() {
        SmartSolve progress = currentProgress();
        if (progress == null) {
            return;
        }
        if (cube3DView != null) {
            cube3DView.setVisibility(View.VISIBLE);
            if (cubeImageView != null) {
                cubeImageView.setVisibility(View.GONE);
            }
            cube3DView.setCase(translateName(progress.getCaseName()));
            attachCubeView();
        } else if (cubeImageView != null) {
            cubeImageView.setVisibility(View.VISIBLE);
            cubeImageView.showCase(translateName(progress.getCaseName()));
        }
    }

    /**
     * Every close (this button, the dialog buttons, back) tells MainActivity while the dialog is still
     * attached, so it stops the robot scan and drops the cube view.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).prepareDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        if (cube3DView != null) {
            cube3DView.onPause();
        }
        super.onPause();
    }
}
