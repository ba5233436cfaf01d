/*
 * Plain holder for the name, order and show text that BackgroundManager parses from a group's info
 * JSON.
 */
package app.background;

public class BackgroundInfo {

    public String name;
    public int order;
    public String showText;

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getShowText() {
        return showText;
    }
}
