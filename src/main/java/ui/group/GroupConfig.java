package ui.group;

/**
 * Settings of the group list (GroupResAdapter).
 */
public class GroupConfig {
    /** The group whose tap selects it like an item instead of opening it; none when null. */
    public static String directSelectGroupName;
}
