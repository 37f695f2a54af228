package skin.attr;

/**
 * One skinnable attribute of an inflated view: its name ("background"), the type of the resource it
 * names ("color", "drawable") and that resource.
 */
public class SkinAttribute {
    public final String name;
    public final String type;
    public final int resId;

    public SkinAttribute(String name, String type, int resId) {
        this.name = name;
        this.type = type;
        this.resId = resId;
    }
}
