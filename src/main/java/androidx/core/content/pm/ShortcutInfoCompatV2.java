/*
 * Builds a launcher shortcut description by wrapping ShortcutInfoCompat.Builder and carrying an
 * updateIfExist flag beside the built ShortcutInfoCompat. The builder's iconShapeWithLauncher flag
 * only decides how setIcon wraps its bitmap, so it has to be set before setIcon. An intent without
 * an action is given ACTION_VIEW on a copy.
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A launcher shortcut as the shortcut helper builds it: a ShortcutInfoCompat plus whether an
 * existing shortcut of the same id is updated, and whether the icon takes the launcher's shape.
 */
public class ShortcutInfoCompatV2 {

    private final ShortcutInfoCompat info;
    /**
     * Not part of ShortcutInfoCompat; it travels beside it and is read back through
     * isUpdateIfExist.
     */
    private final boolean updateIfExist;

    private ShortcutInfoCompatV2(ShortcutInfoCompat info, boolean updateIfExist) {
        this.info = info;
        this.updateIfExist = updateIfExist;
    }

    public ShortcutInfoCompat getInfo() {
        return info;
    }

    public boolean isUpdateIfExist() {
        return updateIfExist;
    }

    public static class Builder {
        private final ShortcutInfoCompat.Builder builder;
        private boolean iconShapeWithLauncher;
        private boolean updateIfExist;

        public Builder(Context context, String id) {
            builder = new ShortcutInfoCompat.Builder(context, id);
        }

        public Builder setShortLabel(CharSequence label) {
            builder.setShortLabel(label);
            return this;
        }

        public Builder iconShapeWithLauncher(boolean withLauncher) {
            iconShapeWithLauncher = withLauncher;
            return this;
        }

        public Builder updateIfExist(boolean update) {
            updateIfExist = update;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            // Reads iconShapeWithLauncher at call time: an adaptive-bitmap icon when it is true, a
            // plain bitmap icon otherwise. Changing the flag afterwards does not alter an icon
            // already set.
            builder.setIcon(iconShapeWithLauncher ? IconCompat.createWithAdaptiveBitmap(icon) : IconCompat.createWithBitmap(icon));
            return this;
        }

        public Builder setIntent(Intent intent) {
            // An action-less intent is copied and given ACTION_VIEW, so the caller's intent object
            // is left unchanged; an intent that has an action is used as is.
            builder.setIntent(intent.getAction() == null ? new Intent(intent).setAction(Intent.ACTION_VIEW) : intent);
            return this;
        }

        public ShortcutInfoCompatV2 build() {
            return new ShortcutInfoCompatV2(builder.build(), updateIfExist);
        }
    }
}
