import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, run by Maven in generate-sources with the JDK's single-file launcher:
 * java build/AndroidResources.java <project dir> <framework-res.apk>
 *
 * 1. Unpacks each AAR that Maven copied to target/aars (classes.jar, libs/*.jar) into target/classes,
 *    and each test AAR of target/test-aars into target/test-classes.
 * 2. Extracts the AARs' res/ for Debian's aapt (API 29): folders for newer APIs are skipped and
 *    the aapt2-only forms are rewritten.
 * 3. Runs aapt once: R for the app and for each library package, and the resources apk with all assets.
 * 4. Writes Robolectric's test_config.properties (manifest, resources apk, R package).
 */
public class AndroidResources {
    static final String APP_PACKAGE = "com.netinformatika.netcab";
    /** Packages whose R the code uses without having that library (a stand-in or a resource of another library). */
    static final List<String> OTHER_R_PACKAGES = List.of("com.firebase.ui.auth", "com.monri.android");

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path target = project.resolve("target");
        Path libRes = target.resolve("aar-res");
        Path assets = target.resolve("assets");
        Path gen = target.resolve("generated-sources/r");
        deleteTree(libRes);
        deleteTree(assets);
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(assets);

        Set<String> packages = new TreeSet<>(OTHER_R_PACKAGES);
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : list(target.resolve("aars"))) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                unpackClasses(zip, target.resolve("classes"));
                String manifest = read(zip, "AndroidManifest.xml");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest == null ? "" : manifest);
                if (m.find()) {
                    packages.add(m.group(1));
                }
                Path res = libRes.resolve(name);
                if (extractRes(zip, res)) {
                    resDirs.add(res.resolve("res"));
                }
                extractAssets(zip, assets);
            }
        }
        for (Path aar : list(target.resolve("test-aars"))) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                unpackClasses(zip, target.resolve("test-classes"));
            }
        }
        Path appAssets = project.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) {
            copyTree(appAssets, assets);
        }
        packages.remove(APP_PACKAGE);

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(),
                "-F", apk.toString(), "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("-A");
        cmd.add(assets.toString());
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void unpackClasses(ZipFile aar, Path out) throws IOException {
        for (ZipEntry e : Collections.list(aar.entries())) {
            String n = e.getName();
            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(e))) {
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        if (c.isDirectory() || c.getName().startsWith("META-INF/")) {
                            continue;
                        }
                        Path f = out.resolve(c.getName());
                        Files.createDirectories(f.getParent());
                        Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String read(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        if (e == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Extracts res/ in a form that aapt1 (API 29) takes; returns whether there was any. */
    static boolean extractRes(ZipFile aar, Path out) throws IOException {
        boolean any = false;
        Pattern newerApi = Pattern.compile(".*-v(\\d+)$");
        for (ZipEntry e : Collections.list(aar.entries())) {
            String n = e.getName();
            if (!n.startsWith("res/") || e.isDirectory()) {
                continue;
            }
            String[] parts = n.split("/");
            if (parts.length != 3) {
                continue;
            }
            Matcher m = newerApi.matcher(parts[1]);
            if (m.matches() && Integer.parseInt(m.group(1)) > 29) {
                continue;
            }
            byte[] data;
            try (InputStream in = aar.getInputStream(e)) {
                data = in.readAllBytes();
            }
            if (n.endsWith(".xml")) {
                String xml = new String(data, StandardCharsets.UTF_8);
                if (parts[1].startsWith("values")) {
                    xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // android:lStar (API 31) is unknown to aapt's framework; an own attribute keeps the styleable's field name
                    xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                    xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                    xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                } else {
                    xml = xml.replace("\"@id/", "\"@+id/");
                }
                data = xml.getBytes(StandardCharsets.UTF_8);
            }
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            Files.write(f, data);
            any = true;
        }
        return any;
    }

    static void extractAssets(ZipFile aar, Path out) throws IOException {
        for (ZipEntry e : Collections.list(aar.entries())) {
            if (e.getName().startsWith("assets/") && !e.isDirectory()) {
                Path f = out.resolve(e.getName().substring("assets/".length()));
                Files.createDirectories(f.getParent());
                try (InputStream in = aar.getInputStream(e)) {
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path d = to.resolve(from.relativize(f).toString());
                Files.createDirectories(d.getParent());
                Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(f);
            }
        }
    }
}
