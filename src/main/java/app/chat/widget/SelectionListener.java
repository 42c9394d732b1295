/*
 * DropdownInput implements it and calls it with its own selection.
 */
package app.chat.widget;

import java.util.List;

/** Hears every change of a dropdown's selection. */
public interface SelectionListener {
    void onSelectionChanged(List<?> selected, SelectionListener listener);
}
