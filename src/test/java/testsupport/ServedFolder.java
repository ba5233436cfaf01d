package testsupport;

import contentserver.ContentServer;

import java.io.File;

import org.junit.rules.TemporaryFolder;

/** A temporary folder whose "served" folder the content server stand-in serves for the length of a test. */
public class ServedFolder extends TemporaryFolder {
    public ContentServer server;
    private final File folder;

    public ServedFolder() {
        this(null);
    }

    /** Serves the given folder (e.g. the sample one) instead. */
    public ServedFolder(File folder) {
        this.folder = folder;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        server = ContentServer.start(folder != null ? folder : newFolder("served"));
    }

    @Override
    protected void after() {
        server.stop();
        super.after();
    }

    /** The file served for http://{hostPath}, its folder made. */
    public File served(String hostPath) {
        File file = new File(server.root, hostPath);
        file.getParentFile().mkdirs();
        return file;
    }
}
