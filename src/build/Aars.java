/*
 * Prepares Android resources for a plain-JVM build. It walks every AAR under target/aars/compile
 * and target/aars/test and unpacks each one's classes.jar into the matching classes folder. For
 * compile-scope AARs it also copies res/ out and collects the manifest package. One aapt run then
 * compiles the app's and those libraries' resources into resources.ap_ and the app's R.java.
 * addAssetFolders patches that archive, and main writes an R for each collected library package.
 * Each step reads what the one before it wrote, so the order matters.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step, run by Maven before compiling: unpacks the AARs that maven-dependency-plugin copied
 * to target/aars, runs aapt over the app's and the libraries' res/ and assets, and writes R for
 * the app and each library package, then Robolectric's test_config.properties.
 * Usage: java src/build/Aars.java path/to/framework-res.apk
 */
public class Aars {
    /**
     * Package of the app's R. Its slashed form locates the generated R.java, and it is removed
     * from the library set so the app's R is never overwritten by a subclass of itself.
     */
    static final String APP = "com.mideria.kakashi";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get("target").toAbsolutePath();
        Path gen = target.resolve("generated-sources/aapt");
        // The base aapt command, to which the loop appends one -S per library res folder. -I takes
        // the framework APK given as the only argument, -J names where R.java goes, -F names the
        // packed resources, and --auto-add-overlay lets the later -S folders add resources the
        // app's own res lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[0], "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res", "-A", "src/main/assets"));
        // Sorted and free of duplicates, so two AARs declaring the same package produce one R.
        TreeSet<String> packages = new TreeSet<>();
        for (String scope : new String[]{"compile", "test"}) {
            File[] files = target.resolve("aars/" + scope).toFile().listFiles();
            // listFiles gives null when the scope's folder does not exist, and that scope is then
            // skipped.
            if (files == null) continue;
            Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            for (File aar : files) {
                // Each AAR gets its own folder named after its file. For x.aar, the entry
                // res/values/values.xml lands at target/aars/res/x.aar/res/values/values.xml,
                // because the entry name already starts with res/.
                Path res = target.resolve("aars/res/" + aar.getName());
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        if (e.getName().equals("classes.jar")) {
                            // Bytecode from test-scope AARs goes to test-classes and from
                            // compile-scope AARs to classes. Test AARs contribute nothing else.
                            unzip(zip.getInputStream(e), classes);
                        } else if (e.getName().startsWith("res/") && !e.isDirectory() && scope.equals("compile")) {
                            Path to = res.resolve(e.getName());
                            Files.createDirectories(to.getParent());
                            Files.copy(zip.getInputStream(e), to, StandardCopyOption.REPLACE_EXISTING);
                        } else if (e.getName().equals("AndroidManifest.xml") && scope.equals("compile")) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                    .matcher(new String(zip.getInputStream(e).readAllBytes()));
                            // Takes the first package attribute found in the manifest text. A
                            // manifest without one adds nothing.
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                // Only an AAR whose res/ was copied gets an -S. The check runs after the entries
                // are copied, so it sees what was just written.
                if (Files.isDirectory(res.resolve("res"))) {
                    aapt.add("-S");
                    aapt.add(res.resolve("res").toString());
                }
            }
        }
        // Created before aapt runs so that the -J output folder exists.
        Files.createDirectories(gen);
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero exit stops the build before any R is rewritten.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        addAssetFolders(target.resolve("resources.ap_"));

        // Library bytecode reads its own R (androidx.appcompat.R$attr ...): each library gets a
        // small R whose inner classes extend the app's, so the fields resolve to the app's ids.
        Path appR = gen.resolve(APP.replace('.', '/') + "/R.java");
        // A final inner class cannot be subclassed, so the app's R is rewritten without final
        // before the library R files extend it.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        Matcher inner = Pattern.compile("public static class (\\w+)").matcher(r);
        StringBuilder body = new StringBuilder();
        // For attr this appends "public static class attr extends com.mideria.kakashi.R.attr {}",
        // and likewise for every other inner class found.
        while (inner.find()) {
            body.append("    public static class ").append(inner.group(1)).append(" extends ")
                    .append(APP).append(".R.").append(inner.group(1)).append(" {}\n");
        }
        packages.remove(APP);
        for (String pkg : packages) {
            Path libR = gen.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(libR.getParent());
            // Every library package gets the same body, and the write replaces any earlier file at
            // that path.
            Files.writeString(libR, "package " + pkg + ";\n\npublic final class R {\n" + body + "}\n");
        }

        // Robolectric reads this file from the test classpath. The paths are absolute, so tests
        // find the manifest and resources.ap_ from any working folder.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP + "\n");
    }

    /**
     * Robolectric lists an asset folder's subfolders only from the zip's own folder entries, which
     * aapt does not write: copies the .ap_ with an entry for each folder under src/main/assets.
     */
    static void addAssetFolders(Path ap) throws Exception {
        // The copy is built beside the archive and moved over it only after both zips are closed.
        // If copying throws, the original is left untouched.
        Path copy = ap.resolveSibling("resources.tmp");
        Path assets = Paths.get("src/main/assets");
        try (ZipFile zip = new ZipFile(ap.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(copy));
             Stream<Path> folders = Files.walk(assets)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                // The new entry keeps only the name and method. A STORED entry must carry its size
                // and CRC before putNextEntry, while a deflated one has them computed as it is
                // written.
                ZipEntry entry = new ZipEntry(e.getName());
                entry.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    entry.setSize(e.getSize());
                    entry.setCrc(e.getCrc());
                }
                out.putNextEntry(entry);
                // The bytes come out decompressed and are compressed again by out where the method
                // asks for it.
                zip.getInputStream(e).transferTo(out);
            }
            // Files.walk yields the assets folder itself first, so the root also gets an entry.
            for (Path folder : (Iterable<Path>) folders.filter(Files::isDirectory)::iterator) {
                // For the root the relative path is empty and the name would be assets//, which
                // the replace turns into assets/. SubWallpaper/1 becomes assets/SubWallpaper/1/.
                ZipEntry entry = new ZipEntry(("assets/" + assets.relativize(folder) + "/").replace("//", "/"));
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(0);
                // A folder entry holds no bytes, so its size is zero and its CRC comes from a
                // CRC32 that has seen no input.
                entry.setCrc(new CRC32().getValue());
                out.putNextEntry(entry);
            }
        }
        Files.move(copy, ap, StandardCopyOption.REPLACE_EXISTING);
    }

    static void unzip(InputStream jar, Path into) throws Exception {
        // The nested jar arrives as a stream from inside the outer AAR, so it is read fully into
        // memory and then walked entry by entry.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar.readAllBytes()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Only .class files are kept. Resources and META-INF entries inside classes.jar
                // are skipped.
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path to = into.resolve(e.getName());
                Files.createDirectories(to.getParent());
                // Copies only the current entry, because the stream ends at each entry's end. A
                // class already written from another AAR is overwritten.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
