package app.storage;

/**
 * Static holder for a class reference
 */
public class ClassHolder {
    /**
     * Null until assigned. Shared by all callers.
     */
    public static Class type;

    /**
     * @return the stored class
     */
    public static Class getType() {
        return type;
    }

}
