package app.sticker.store;

/**
 * A category of the sticker catalogue: its title, id and icon; categories are ordered by sortNum.
 */
public class SectionKey {
    private final String title;
    private final int id;
    private final int sortNum;
    private String icon;

    public SectionKey(String title, int id, int sortNum) {
        this.title = title;
        this.id = id;
        this.sortNum = sortNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getTitle() {
        return title;
    }
}
