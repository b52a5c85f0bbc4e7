package net.telvitia.android.common.cache;

import java.io.File;

/**
 * A folder that maps a name to a file in it. The folder is made when first needed.
 */
public class PathResolver {
    private final File dir;

    public PathResolver(File dir) {
        this.dir = dir;
    }

    public File resolveFile(String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
