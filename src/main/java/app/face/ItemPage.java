package app.face;

import java.util.ArrayList;

/**
 * The ovals of a new session together with its number of sectors.
 */
public final class ItemPage {
    public ArrayList ovals;
    public int numSectors;
}
