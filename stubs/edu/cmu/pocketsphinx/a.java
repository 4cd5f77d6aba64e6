// Stand-in for the pocketsphinx asset copier: a speech engine's helper, not rebuilt. c() copies the
// app's assets into the app's files and returns that folder.
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a {

    private final AssetManager assets;
    private final File folder;

    public a(Context context) {
        assets = context.getAssets();
        folder = new File(context.getFilesDir(), "sync");
    }

    /** Copies the app's own assets, its models folder, leaving out the platform's. */
    public File c() throws IOException {
        copy("models", new File(folder, "models"));
        return folder;
    }

    private void copy(String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            for (String child : children)
                copy(path + "/" + child, new File(target, child));
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }
}
