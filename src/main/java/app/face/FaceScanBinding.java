/*
 * Inflates the face scan layout and binds its children to typed fields, checking each required
 * view in turn and failing on the first one missing. The nested controls view is handed to
 * ControlsBinding.bind, so its own children are checked there. A missing control throws from that
 * call with its own id. The root is stored twice, as root and as previewLayout, so both refer to
 * the same ConstraintLayout. The info text is required but not kept.
 */
package app.face;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewLookup;

import com.ralnevio.facesdk.animation.AnimationSurfaceView;
import com.ralnevio.facesdk.view.FaceAreaView;

import com.ralnevio.facesdk.R;

public final class FaceScanBinding {
    public final AnimationSurfaceView animationView;
    public final FrameLayout animationContainer;
    public final ConstraintLayout buttonLayout;
    public final ConstraintLayout faceLayout;
    public final FaceAreaView faceAreaView;
    public final LinearLayout infoPanel;
    public final ConstraintLayout previewLayout;
    public final ConstraintLayout resultLayout;
    private final ConstraintLayout root;
    public final ControlsBinding controlsBinding;
    public final FrameLayout overlayContainer;
    public final FrameLayout progressContainer;

    /**
     * Private, so inflate is the only way to create an instance.
     */
    private FaceScanBinding(ConstraintLayout root, AnimationSurfaceView animationView, ConstraintLayout faceLayout, FrameLayout animationContainer, ConstraintLayout previewLayout, LinearLayout infoPanel, FaceAreaView faceAreaView, ControlsBinding controlsBinding, FrameLayout overlayContainer, ConstraintLayout buttonLayout, ConstraintLayout resultLayout, FrameLayout progressContainer) {
        this.root = root;
        this.animationView = animationView;
        this.faceLayout = faceLayout;
        this.animationContainer = animationContainer;
        this.previewLayout = previewLayout;
        this.infoPanel = infoPanel;
        this.faceAreaView = faceAreaView;
        this.controlsBinding = controlsBinding;
        this.overlayContainer = overlayContainer;
        this.buttonLayout = buttonLayout;
        this.resultLayout = resultLayout;
        this.progressContainer = progressContainer;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a view
     * hierarchy or set it as content.
     */
    public static FaceScanBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.face_scan, null, false);
        // id always holds the id of the last view looked up, so the exception at the end names
        // exactly the first view that was missing.
        int id = R.id.animationView;
        AnimationSurfaceView animationSurfaceView = (AnimationSurfaceView) ViewLookup.findChildViewById(rootView, id);
        if (animationSurfaceView != null) {
            id = R.id.faceLayout;
            ConstraintLayout faceLayout = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
            if (faceLayout != null) {
                id = R.id.animationContainer;
                FrameLayout animationContainer = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
                if (animationContainer != null) {
                    // The root is cast only after three lookups succeed; a root that is not a
                    // ConstraintLayout fails with ClassCastException, not the missing-view error.
                    ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                    id = R.id.infoPanel;
                    LinearLayout infoPanel = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
                    if (infoPanel != null) {
                        id = R.id.infoText;
                        // infoText must exist, yet it is not passed to the constructor.
                        TextView infoText = (TextView) ViewLookup.findChildViewById(rootView, id);
                        if (infoText != null) {
                            id = R.id.faceAreaView;
                            FaceAreaView faceAreaView = (FaceAreaView) ViewLookup.findChildViewById(rootView, id);
                            if (faceAreaView != null) {
                                id = R.id.controls;
                                // Fetched as a plain View because ControlsBinding.bind does its
                                // own casting and child checks.
                                View controlsView = ViewLookup.findChildViewById(rootView, id);
                                if (controlsView != null) {
                                    // If any control child is missing, bind throws here, before
                                    // overlayContainer is looked up.
                                    ControlsBinding controls = ControlsBinding.bind(controlsView);
                                    id = R.id.overlayContainer;
                                    FrameLayout overlayContainer = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
                                    if (overlayContainer != null) {
                                        id = R.id.buttonLayout;
                                        ConstraintLayout buttonLayout = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
                                        if (buttonLayout != null) {
                                            id = R.id.resultLayout;
                                            ConstraintLayout resultLayout = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
                                            if (resultLayout != null) {
                                                id = R.id.progressContainer;
                                                FrameLayout progressContainer = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
                                                if (progressContainer != null) {
                                                    // Reached only after all eleven lookups in this
                                                    // method return non-null.
                                                    return new FaceScanBinding(rootLayout, animationSurfaceView, faceLayout, animationContainer, rootLayout, infoPanel, faceAreaView, controls, overlayContainer, buttonLayout, resultLayout, progressContainer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns the id held at that moment
        // into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Returns the inflated root view.
     */
    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
