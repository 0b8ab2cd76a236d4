/*
 * Binds an already inflated controls layout to typed fields by looking up each required child by
 * id in a fixed order, stopping at the first lookup that returns null. Only when all sixteen
 * lookups succeed does bind build an instance. It keeps ten of the found views plus the root,
 * while the guidelines and the header, content, hint and footer containers are only checked for
 * presence. A missing view ends in a NullPointerException that names that view's resource.
 */
package app.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import binding.ViewLookup;

import com.ralnevio.facesdk.R;

public final class ControlsBinding {
    public final Button actionButton;
    public final ImageView backImage;
    public final ImageButton closeButton;
    public final TextView footerText;
    public final TextView hintText;
    public final ImageView helpImage;
    public final TextView helpText;
    public final ImageView logoImage;
    /**
     * Private and reached only through getRoot; it is the very view passed to bind, not one of its
     * children.
     */
    private final ConstraintLayout root;
    public final TextView statusText;
    public final TextView titleText;

    /**
     * Private, so bind is the only way to create an instance; the arguments arrive in layout
     * lookup order, not field declaration order.
     */
    private ControlsBinding(ConstraintLayout root, ImageView backImage, TextView titleText, ImageView helpImage, TextView helpText, ImageButton closeButton, TextView statusText, TextView hintText, ImageView logoImage, TextView footerText, Button actionButton) {
        this.root = root;
        this.backImage = backImage;
        this.titleText = titleText;
        this.helpImage = helpImage;
        this.helpText = helpText;
        this.closeButton = closeButton;
        this.statusText = statusText;
        this.hintText = hintText;
        this.logoImage = logoImage;
        this.footerText = footerText;
        this.actionButton = actionButton;
    }

    /**
     * The view passed in must be the controls layout's root and a ConstraintLayout, since it is
     * cast at the end; every child is searched beneath it.
     */
    public static ControlsBinding bind(View view) {
        // id keeps the id of the last lookup, so the exception below reports the first missing
        // view.
        int id = R.id.backImage;
        // Each cast assumes the view under that id has the listed class; a view of another class
        // fails with ClassCastException rather than the missing-view error.
        ImageView backImage = (ImageView) ViewLookup.findChildViewById(view, id);
        if (backImage != null) {
            id = R.id.titleText;
            TextView titleText = (TextView) ViewLookup.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.helpImage;
                ImageView helpImage = (ImageView) ViewLookup.findChildViewById(view, id);
                if (helpImage != null) {
                    id = R.id.helpText;
                    TextView helpText = (TextView) ViewLookup.findChildViewById(view, id);
                    if (helpText != null) {
                        id = R.id.topGuideline;
                        // The guideline is fetched only to prove it exists and is not stored, so
                        // removing it from the layout still makes bind throw.
                        Guideline topGuideline = (Guideline) ViewLookup.findChildViewById(view, id);
                        if (topGuideline != null) {
                            id = R.id.closeButton;
                            ImageButton closeButton = (ImageButton) ViewLookup.findChildViewById(view, id);
                            if (closeButton != null) {
                                id = R.id.headerLayout;
                                LinearLayout headerLayout = (LinearLayout) ViewLookup.findChildViewById(view, id);
                                if (headerLayout != null) {
                                    id = R.id.statusText;
                                    TextView statusText = (TextView) ViewLookup.findChildViewById(view, id);
                                    if (statusText != null) {
                                        id = R.id.hintText;
                                        TextView hintText = (TextView) ViewLookup.findChildViewById(view, id);
                                        if (hintText != null) {
                                            id = R.id.logoImage;
                                            ImageView logoImage = (ImageView) ViewLookup.findChildViewById(view, id);
                                            if (logoImage != null) {
                                                id = R.id.footerText;
                                                TextView footerText = (TextView) ViewLookup.findChildViewById(view, id);
                                                if (footerText != null) {
                                                    id = R.id.contentLayout;
                                                    ConstraintLayout contentLayout = (ConstraintLayout) ViewLookup.findChildViewById(view, id);
                                                    if (contentLayout != null) {
                                                        id = R.id.hintLayout;
                                                        LinearLayout hintLayout = (LinearLayout) ViewLookup.findChildViewById(view, id);
                                                        if (hintLayout != null) {
                                                            id = R.id.actionButton;
                                                            Button actionButton = (Button) ViewLookup.findChildViewById(view, id);
                                                            if (actionButton != null) {
                                                                id = R.id.bottomGuideline;
                                                                Guideline bottomGuideline = (Guideline) ViewLookup.findChildViewById(view, id);
                                                                if (bottomGuideline != null) {
                                                                    id = R.id.footerLayout;
                                                                    LinearLayout footerLayout = (LinearLayout) ViewLookup.findChildViewById(view, id);
                                                                    if (footerLayout != null) {
                                                                        // Reached only after all sixteen lookups return
                                                                        // non-null; the cast of view to ConstraintLayout is
                                                                        // what becomes the root.
                                                                        return new ControlsBinding((ConstraintLayout) view, backImage, titleText, helpImage, helpText, closeButton, statusText, hintText, logoImage, footerText, actionButton);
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
                        }
                    }
                }
            }
        }
        // Example: if hintText is absent, id still holds R.id.hintText here, so the message names
        // that resource and no later view is checked.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Returns the view that was given to bind, for adding to a parent or setting as content.
     */
    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
