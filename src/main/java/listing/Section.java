/*
 * Groups app items under a titled section and maps a flat list position to a section and an item
 * index within it.
 */
package listing;

import position.ItemPosition;

import java.util.ArrayList;

public final class Section {

    public String title = "";
    public ArrayList<AppItem> items = new ArrayList<>();

    public Section(String title) {
        this.title = title;
    }

    public  static ItemPosition findPosition(int position_in_all, ArrayList<Section> list_sec_item) {
        /*given item position in whole list, return Item Position in a section*/
        int j, itemIndex;
        ItemPosition ret = new ItemPosition();
        j = 0;   //index of section
        itemIndex = position_in_all;
        // Subtracts each section's size until the remainder fits; empty sections are passed over,
        // and a position at or past the total count runs beyond the last section so get throws
        // IndexOutOfBoundsException.
        while (itemIndex >= list_sec_item.get(j).items.size()) {
            itemIndex = itemIndex - list_sec_item.get(j).items.size();
            j = j + 1;
        }
        ret.itemIndex = itemIndex;
        ret.sectionIndex = j;
        return ret;
    }
}
