/*
 * Tests ScrollList on its own after reaching the main menu: how keys move through and change a
 * list of values, and when a text that is longer than the box counts as scrolled to its bottom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the list that every menu rests on. */
public class ScrollListTest {

    @Test
    public void valueItemsChangeAndOtherKeysReturnNothing() throws Exception {
        Phone.startToMainMenu();
        ScrollList.setValues(new int[] {0, 134217732, 1});
        // Keys -3 and -1 on the first item, value 0, return -1 and leave the index at 0, so the
        // top does not wrap.
        assertEquals(-1, ScrollList.handleKey(-3, 2));
        assertEquals(0, ScrollList.index);
        assertEquals(-1, ScrollList.handleKey(-1, 1));
        assertEquals(0, ScrollList.index);
        // Key -5 returns the current item's value; key -2 moves down to the second item.
        assertEquals(0, ScrollList.handleKey(-5, 8));
        assertEquals(-1, ScrollList.handleKey(-2, 6));
        // On the second item, keys -3, -4 and -6 each return its value and set selected to 2, 5
        // and then 8.
        assertEquals(134217732, ScrollList.handleKey(-3, 2));
        assertEquals(2, ScrollList.selected);
        assertEquals(134217732, ScrollList.handleKey(-4, 5));
        assertEquals(5, ScrollList.selected);
        assertEquals(134217732, ScrollList.handleKey(-6, 0));
        assertEquals(8, ScrollList.selected);
        assertEquals(-2, ScrollList.handleKey(-7, 0));
        assertEquals(-1, ScrollList.handleKey('5', 0));
        // Two more presses of -2 leave the list on its third and last value, 1.
        ScrollList.handleKey(-2, 6);
        ScrollList.handleKey(-2, 6);
        assertEquals(1, ScrollList.getSelectedValue());
        // Finds the item by its value, not by its position.
        ScrollList.selectValue(134217732);
        assertEquals(1, ScrollList.index);
    }

    @Test
    public void textIsAtBottomOnlyWhenItsLastLineShows() throws Exception {
        Phone.startToMainMenu();
        // The manual page is taller than the box set here, so it starts off the bottom.
        ScrollList.setBounds(0, 100);
        ScrollList.setText("Short");
        assertTrue(ScrollList.isAtBottom());
        ScrollList.setText(GameCanvas.manualPage1);
        assertFalse(ScrollList.isAtBottom());
        // handleScroll(1) scrolls up and does nothing at the top; each handleScroll(6) scrolls
        // down, and steps counts how many are needed.
        ScrollList.handleScroll(1);
        int steps = 0;
        while (!ScrollList.isAtBottom()) {
            ScrollList.handleScroll(6);
            steps++;
        }
        // Once at the bottom, one more step down and then one up must leave it off the bottom
        // again.
        ScrollList.handleScroll(6);
        ScrollList.handleScroll(1);
        assertFalse(ScrollList.isAtBottom());
        assertTrue(steps > 0);
    }
}
