/*
 * Resolves per-element styling (colors, backgrounds, icons, fonts and text sizes) from maps keyed
 * by config keys and applies it to Android views. StyleBuilder fills the maps, starting from
 * default color and icon resource ids, lets callers override entries, and build() hands those same
 * maps to a new applier. Each apply method tries a directly supplied Drawable or Typeface first,
 * then falls back to a resource id, checking the resource type to choose between loading a
 * drawable and tinting with a color. A missing or zero id makes the apply methods leave the view
 * as it is.
 */
package app.ui.theme;

import com.ralnevio.facesdk.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.HashMap;

public class ScreenStyleApplier {
    /**
     * These maps are assigned only in StyleBuilder.build, and every method reads them, so an
     * applier must be obtained from a builder.
     */
    private HashMap<config.ColorKey, Integer> colorResIds;
    private HashMap<config.ColorKey, Drawable> colorDrawables;
    /**
     * Filled by StyleBuilder.setIcon; an entry here is used instead of the icon id for the same
     * key.
     */
    private HashMap<config.IconKey, Integer> iconResIds;
    private HashMap<config.IconKey, Drawable> iconDrawables;
    private HashMap<config.FontKey, Integer> fontResIds;
    /**
     * Filled by StyleBuilder.setTypeface; an entry here is used instead of a font resource id for
     * the same key.
     */
    private HashMap<config.FontKey, Typeface> typefaces;
    /**
     * Passed to setTextSize(float), which treats the value as sp; only positive values are
     * applied.
     */
    private HashMap<config.FontKey, Integer> textSizes;

    /**
     * Returns 0 when the key has no entry. When the stored id's resource type is color, the id is
     * replaced by the resolved color value; for example, the default ONBOARDING_SCREEN_BACKGROUND
     * entry is a color id and comes back as its color.
     */
    public int resolveColor(config.ColorKey key, Resources res) {
        Integer resId = this.colorResIds.get(key);
        if (resId == null) return 0;
        int resolved = resId;
        try {
            // getResourceTypeName throws NotFoundException for an id the resources don't know; the
            // catch keeps that from escaping.
            if (res.getResourceTypeName(resolved).equals("color"))
                resolved = res.getColor(resolved);
        } catch (Resources.NotFoundException ignored) {}
        return resolved;
    }

    /**
     * Returns null when fallback or res is null, a stored drawable when one exists, and the
     * fallback unchanged when the key has no id. A drawable-type id is loaded and returned as is;
     * a color-type id becomes a tint on the fallback instead.
     */
    @SuppressWarnings("deprecation")
    public Drawable resolveBackground(Drawable fallback, Resources res, config.ColorKey key) {
        if (fallback == null || res == null) return null;
        Drawable drawable = this.colorDrawables.get(key);
        if (drawable != null) return drawable;
        Integer resId = this.colorResIds.get(key);
        if (resId == null) return fallback;
        int resolved = resId;
        try {
            var typeName = res.getResourceTypeName(resId);
            if (typeName.equals("color"))
                resolved = res.getColor(resId);
            else if (typeName.equals("drawable"))
                return ResourcesCompat.getDrawable(res, resId, null);
        } catch (Resources.NotFoundException ignored) {}
        // Wrapping lets setTint go through DrawableCompat on every API level; the tinted wrapper
        // is what gets returned.
        var mutDrawable = DrawableCompat.wrap(fallback);
        DrawableCompat.setTint(mutDrawable, resolved);
        return mutDrawable;
    }

    /**
     * Uses the same order as resolveBackground but writes onto the button: a stored drawable, then
     * a drawable-type resource, then a color tint. With the defaults,
     * ONBOARDING_SCREEN_START_BUTTON_BACKGROUND is a drawable id, so the button gets that drawable
     * outright, while ONBOARDING_SCREEN_BACKGROUND is a color id and leads to the tint path.
     */
    @SuppressWarnings("deprecation")
    public void applyButtonBackground(Button button, Resources res, config.ColorKey key) {
        if (button == null || res == null) return;
        Drawable drawable = this.colorDrawables.get(key);
        if (drawable != null) {
            button.setBackground(drawable);
            return;
        }
        Integer resId = this.colorResIds.get(key);
        // Id 0 would make getResourceTypeName throw, so it is filtered out here along with a
        // missing entry, leaving the background untouched.
        if (resId == null || resId == 0) return;
        int resolved = resId;
        try {
            var typeName = res.getResourceTypeName(resId);
            if (typeName.equals("color"))
                resolved = res.getColor(resId);
            else if (typeName.equals("drawable")) {
                button.setBackground(ResourcesCompat.getDrawable(res, resId, null));
                return;
            }
        } catch (Resources.NotFoundException ignored) {}
        // This tints the button's current background, or a plain one when it has none, and sets
        // the tinted wrapper on the button.
        var bgDrawable = DrawableCompat.wrap(button.getBackground() != null ? button.getBackground() : new ColorDrawable(resolved));
        DrawableCompat.setTint(bgDrawable, resolved);
        button.setBackground(bgDrawable);
    }

    /**
     * Text size is applied before and apart from the typeface lookup, so a key with only a size
     * still changes the button. A Typeface set on the builder wins over a font resource id. Unlike
     * applyTextViewStyle, this method does not catch a getFont failure.
     */
    @SuppressWarnings("deprecation")
    public void applyButtonStyle(config.FontKey key, Context context, Button button) {
        if (button == null || context == null) return;
        Integer textSize = this.textSizes.get(key);
        // Only positive sizes are applied; a 0 or negative entry keeps the button's current size.
        if (textSize != null && textSize > 0)
            button.setTextSize(textSize);
        Typeface typeface = this.typefaces.get(key);
        if (typeface != null) {
            button.setTypeface(typeface);
            return;
        }
        Integer fontId = this.fontResIds.get(key);
        if (fontId == null || fontId == 0) return;
        button.setTypeface(ResourcesCompat.getFont(context, fontId));
    }

    /**
     * Sets the stored icon drawable if there is one, otherwise loads the icon resource. A missing
     * or zero id keeps the current image, and any exception while loading is ignored, which also
     * keeps the old image.
     */
    @SuppressWarnings("deprecation")
    public void applyImageButtonIcon(ImageButton button, Resources res, config.IconKey key) {
        if (button == null || res == null) return;
        Drawable drawable = this.iconDrawables.get(key);
        if (drawable != null) {
            button.setImageDrawable(drawable);
            return;
        }
        Integer resId = this.iconResIds.get(key);
        // Normalising null to 0 lets a single check cover both a missing key and an explicit zero
        // id.
        if (resId == null) resId = 0;
        if (resId == 0) return;
        try {
            button.setImageDrawable(ResourcesCompat.getDrawable(res, resId, null));
        } catch (Exception ignored) {}
    }

    /**
     * Same lookup order and failure handling as applyImageButtonIcon, applied to a plain
     * ImageView.
     */
    @SuppressWarnings("deprecation")
    public void applyImageViewIcon(ImageView view, Resources res, config.IconKey key) {
        if (view == null || res == null) return;
        Drawable drawable = this.iconDrawables.get(key);
        if (drawable != null) {
            view.setImageDrawable(drawable);
            return;
        }
        Integer resId = this.iconResIds.get(key);
        if (resId == null) resId = 0;
        if (resId == 0) return;
        try {
            view.setImageDrawable(ResourcesCompat.getDrawable(res, resId, null));
        } catch (Exception ignored) {}
    }

    /**
     * Same order as applyButtonStyle: a positive size first, then a stored Typeface, then a font
     * resource id. A failed font load is ignored here, so the current typeface stays.
     */
    @SuppressWarnings("deprecation")
    public void applyTextViewStyle(config.FontKey key, Context context, TextView textView) {
        if (textView == null || context == null) return;
        Integer textSize = this.textSizes.get(key);
        if (textSize != null && textSize > 0)
            textView.setTextSize(textSize);
        Typeface typeface = this.typefaces.get(key);
        if (typeface != null) {
            textView.setTypeface(typeface);
            return;
        }
        Integer fontId = this.fontResIds.get(key);
        if (fontId == null || fontId == 0) return;
        try {
            textView.setTypeface(ResourcesCompat.getFont(context, fontId));
        } catch (Exception ignored) {}
    }

    /**
     * Puts the icon in the top compound slot at its intrinsic size; the left, right and bottom
     * slots are passed null, which clears any drawables there. A missing or zero id, or a load
     * failure, leaves the compound drawables as they were.
     */
    @SuppressWarnings("deprecation")
    public void applyTextViewIcon(TextView textView, Resources res, config.IconKey key) {
        if (textView == null || res == null) return;
        Drawable drawable = this.iconDrawables.get(key);
        if (drawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            return;
        }
        Integer resId = this.iconResIds.get(key);
        if (resId == null) resId = 0;
        if (resId == 0) return;
        try {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(res, resId, null), null, null);
        } catch (Exception ignored) {}
    }

    /**
     * Collects style entries in its own maps; the constructor preloads default color and icon ids,
     * so build() on a fresh builder already returns an applier with those defaults.
     */
    public static final class StyleBuilder {
        private final HashMap<config.ColorKey, Integer> colorResIds;
        private final HashMap<config.ColorKey, Drawable> colorDrawables;
        private final HashMap<config.IconKey, Integer> iconResIds;
        private final HashMap<config.IconKey, Drawable> iconDrawables;
        private final HashMap<config.FontKey, Integer> fontResIds;
        private final HashMap<config.FontKey, Typeface> typefaces;
        private final HashMap<config.FontKey, Integer> textSizes;

        public StyleBuilder() {
            this.colorResIds = new HashMap();
            this.colorDrawables = new HashMap();
            this.iconResIds = new HashMap();
            this.iconDrawables = new HashMap();
            this.fontResIds = new HashMap();
            this.typefaces = new HashMap();
            this.textSizes = new HashMap();
            // Defaults go in before any setter can be called, so a later setColor on a key
            // replaces its default.
            initDefaults();
        }

        // Default color and icon resources for every screen element.
        private void initDefaults() {
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_BACKGROUND, R.color.screen_background);
            // Some color keys map to drawable ids; resolveBackground and applyButtonBackground
            // check the resource type and use the drawable itself rather than a tint.
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND, R.drawable.button_background);
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_START_BUTTON_TITLE, android.R.color.white);
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_STROKE_NORMAL, R.color.stroke_normal);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_STROKE_ACTIVE, R.color.stroke_active);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_SECTOR_TARGET, R.color.sector_target);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_SECTOR_ACTIVE, R.color.sector_active);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, R.drawable.front_hint_background);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, R.color.front_hint_text);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND, R.drawable.back_hint_background);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, R.color.back_hint_text);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, R.color.light_toolbar_tint);
            colorResIds.put(config.ColorKey.CAMERA_SCREEN_DARK_TOOLBAR_TINT, android.R.color.white);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_BACKGROUND, R.color.screen_background);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, R.drawable.button_background);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_RETRY_BUTTON_TITLE, android.R.color.white);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_TITLE_LABEL_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_SUBTITLE_LABEL_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.RETRY_SCREEN_HINT_LABELS_TEXT, R.color.label_text);
            colorResIds.put(config.ColorKey.PROCESSING_SCREEN_BACKGROUND, R.color.screen_background);
            colorResIds.put(config.ColorKey.PROCESSING_SCREEN_PROGRESS, R.color.progress);
            colorResIds.put(config.ColorKey.PROCESSING_SCREEN_TITLE, R.color.label_text);
            colorResIds.put(config.ColorKey.SUCCESS_SCREEN_BACKGROUND, R.color.screen_background);
            iconResIds.put(config.IconKey.ONBOARDING_SCREEN_CLOSE_BUTTON, R.drawable.close_button);
            iconResIds.put(config.IconKey.ONBOARDING_SCREEN_ILLUMINATION, R.drawable.illumination);
            iconResIds.put(config.IconKey.ONBOARDING_SCREEN_ACCESSORIES, R.drawable.accessories);
            iconResIds.put(config.IconKey.ONBOARDING_SCREEN_CAMERA_LEVEL, R.drawable.camera_level);
            iconResIds.put(config.IconKey.CAMERA_SCREEN_CLOSE_BUTTON, R.drawable.close_button);
            iconResIds.put(config.IconKey.CAMERA_SCREEN_LIGHT_ON_BUTTON, R.drawable.light_on);
            iconResIds.put(config.IconKey.CAMERA_SCREEN_LIGHT_OFF_BUTTON, R.drawable.light_off);
            iconResIds.put(config.IconKey.PROCESSING_SCREEN_CLOSE_BUTTON, R.drawable.close_button);
            iconResIds.put(config.IconKey.RETRY_SCREEN_CLOSE_BUTTON, R.drawable.close_button);
            iconResIds.put(config.IconKey.RETRY_SCREEN_HINT_ENVIRONMENT, R.drawable.hint_environment);
            iconResIds.put(config.IconKey.RETRY_SCREEN_HINT_SUBJECT, R.drawable.hint_subject);
            iconResIds.put(config.IconKey.SUCCESS_SCREEN_IMAGE, R.drawable.success_image);
        }

        /**
         * The applier receives these same map instances, so setters called on this builder after
         * build() also change that applier, and two appliers built from one builder share their
         * entries.
         */
        public ScreenStyleApplier build() {
            var applier = new ScreenStyleApplier();
            applier.colorResIds = this.colorResIds;
            applier.colorDrawables = this.colorDrawables;
            applier.iconResIds = this.iconResIds;
            applier.iconDrawables = this.iconDrawables;
            applier.fontResIds = this.fontResIds;
            applier.typefaces = this.typefaces;
            applier.textSizes = this.textSizes;
            return applier;
        }

        /**
         * Accepts a color or a drawable resource id, since the type is only checked when applied;
         * it replaces any default or earlier id for the key.
         */
        public StyleBuilder setColor(config.ColorKey key, int resId) {
            this.colorResIds.put(key, resId);
            return this;
        }

        /**
         * A typeface stored here is used instead of any font resource id for the same key.
         */
        public StyleBuilder setTypeface(config.FontKey key, Typeface typeface) {
            this.typefaces.put(key, typeface);
            return this;
        }

        /**
         * Only values above zero take effect when applied; the value is read as sp.
         */
        public StyleBuilder setTextSize(config.FontKey key, int sizeSp) {
            this.textSizes.put(key, sizeSp);
            return this;
        }

        /**
         * Apply methods check icon drawables before ids, so a drawable set here overrides the
         * default icon id for the key.
         */
        public StyleBuilder setIcon(config.IconKey key, Drawable drawable) {
            this.iconDrawables.put(key, drawable);
            return this;
        }
    }
}
