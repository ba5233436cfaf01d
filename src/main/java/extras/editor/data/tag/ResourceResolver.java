package extras.editor.data.tag;

import android.content.Context;

/** Makes a tag frame readable: binds it to the context its image is read through. */
public class ResourceResolver {

    public static LocalResource resolve(LocalResource resource, Context context) {
        resource.setContext(context);
        return resource;
    }
}
