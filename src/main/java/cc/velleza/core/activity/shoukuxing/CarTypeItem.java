/*
 * Holds one selectable car-type entry, a numeric id and its display text, for the type selection
 * activity.
 */
package cc.velleza.core.activity.shoukuxing;

public class CarTypeItem {
    final DRS_SelectTypeActivity activity;
    private int id;
    private String text;

    public CarTypeItem(DRS_SelectTypeActivity activity, int id, String text) {
        this.activity = activity;
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }
}
