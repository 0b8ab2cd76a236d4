package app.face;

import java.util.ArrayList;

/**
 * One page of items together with its index.
 */
public final class ItemPage {
    public ArrayList items;
    public int index;
}
