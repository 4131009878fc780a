// Stand-in for the SlideAndDragListView library (not served by any registry): only the members this app calls.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row reveals when swiped sideways.
 */
public class Menu {

    List<MenuItem> items = new ArrayList<>();

    /**
     * The two flags and the type choose among the original's drag and slide looks; this stand-in
     * has a single look and keeps none of them.
     */
    public Menu(boolean flag1, boolean flag2, int type) {
    }

    public void addItem(MenuItem menuItem) {
        items.add(menuItem);
    }
}
