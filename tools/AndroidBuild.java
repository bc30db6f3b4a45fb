// Android build steps Maven has no plugin for, run by exec-maven-plugin with the JDK alone:
// unpacks the classes of each .aar into target/classes (test-only aars into target/test-classes),
// compiles the app's and the libraries' resources with aapt into target/resources.ap_ and their R
// classes, and writes the test_config.properties Robolectric reads to find them.
// Arguments: project dir, framework-res.apk, compile-scope aars, test-scope aars.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    static final String APP_PACKAGE = "br.com.veldelio.toolbox";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<String> aars = split(args[2]), testAars = new ArrayList<>(split(args[3]));
        // Test scope also lists the compile-scope aars, so those are removed here and each aar is
        // unpacked into only one folder.
        testAars.removeAll(aars);

        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-S", base.resolve("src/main/res").toString()));
        // A LinkedHashSet keeps the first-seen order of the packages and lists each one only once,
        // even if several aars share it.
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : aars) {
            unpackClasses(aar, target.resolve("classes"));
            String pkg = libraryResources(aar, target.resolve("aar-res"));
            Path res = target.resolve("aar-res").resolve(Paths.get(aar).getFileName().toString());
            // An aar may list symbols but ship no res/ entries, and then no folder exists to pass
            // to aapt.
            if (pkg != null && Files.isDirectory(res)) aaptArgs.addAll(List.of("-S", res.toString()));
            if (pkg != null) packages.add(pkg);
        }
        for (String aar : testAars) unpackClasses(aar, target.resolve("test-classes"));

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        aaptArgs.addAll(List.of("--extra-packages", String.join(":", packages),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        Process aapt = new ProcessBuilder(aaptArgs).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R.java is the hand-written one in src/main/java; aapt's copy is kept aside for comparison.
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        Files.move(appR, target.resolve("R.java.aapt"), StandardCopyOption.REPLACE_EXISTING);
        // android:lStar (API 31) is dropped from the libraries' res, the framework here being API 29.
        Path coreR = gen.resolve("androidx/core/R.java");
        String core = Files.readString(coreR);
        // If the constant is absent, the file is left unchanged.
        Files.writeString(coreR, core.replaceFirst("(public static final int ColorStateListItem_lStar\\s*=\\s*\\d+;)",
                "$1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;"));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<String> split(String classpath) {
        List<String> list = new ArrayList<>();
        // Blank entries are dropped, so an empty argument gives an empty list.
        for (String s : classpath.split(File.pathSeparator)) if (!s.isBlank()) list.add(s);
        return list;
    }

    /** Copies classes.jar and libs/*.jar of the aar, unpacked, into the output folder. */
    static void unpackClasses(String aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) continue;
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                        // Directories are skipped, as are signature and manifest files, which
                        // would otherwise overwrite one another across jars merged into one
                        // folder.
                        if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().matches(".*\\.(SF|RSA|DSA|MF)")) continue;
                        Path file = out.resolve(e.getName());
                        Files.createDirectories(file.getParent());
                        // Later jars overwrite classes of the same name written by earlier ones.
                        Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** Extracts res/ of an aar that declares resources, fixed for aapt v1; returns its package, or null. */
    static String libraryResources(String aar, Path root) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry symbols = zip.getEntry("R.txt");
            // An aar with no R.txt, or an empty one, declares no resources and contributes neither
            // a res folder nor an R package.
            if (symbols == null || symbols.getSize() == 0) return null;
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes());
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // A manifest without a package attribute is treated the same as an aar without
            // resources.
            if (!pkg.find()) return null;
            Path out = root.resolve(Paths.get(aar).getFileName().toString());
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.isDirectory() || !entry.getName().startsWith("res/")) continue;
                // Dropping the leading "res/" makes the output folder itself the res directory
                // passed to aapt with -S.
                Path file = out.resolve(entry.getName().substring(4));
                Files.createDirectories(file.getParent());
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".xml")) {
                    String xml = new String(data, "UTF-8")
                            .replace("<attr name=\"android:lStar\"/>", "")
                            .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    data = xml.getBytes("UTF-8");
                }
                Files.write(file, data);
            }
            return pkg.group(1);
        }
    }
}
