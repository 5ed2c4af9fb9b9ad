/*
 * Callback for a picker item, given the zero-based index of the entry that was chosen.
 */
package cn.calvitec.photo.export;

public interface ChoiceListener {

    void onItemSelected(int index);
}
