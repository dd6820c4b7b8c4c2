// Replacement for the MaterialTabs library's tab (not served by any registry here): a tab knows its
// position in its host.
package it.neokree.materialtabs;

public class MaterialTab {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
