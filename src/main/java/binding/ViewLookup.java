package binding;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewLookup {
    /**
     * Finds the view with the id among the root's descendants only; null when none has it.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        // The root itself is never matched, because the search starts at each child; the first
        // match in child order wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
