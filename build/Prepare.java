/*
 * Prepares an Android project for a plain Maven and kotlinc build. It copies the sources that are
 * not excluded into target/main-src, unpacks AAR jars into the class output folders, packages
 * resources with aapt to produce R sources and resources.ap_, runs KSP over the copied sources,
 * and compiles C files into shared libraries. main fixes the order: aapt reads the AAR res
 * folders, and KSP reads target/main-src, target/aar-jars and the generated R sources, so those
 * steps run first. The static base and target paths are set once in main and read by every step.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build steps that Maven has no plugin for, run by exec-maven-plugin before kotlinc:
 * copies the sources that are in the build, puts AAR classes on the class path, packages the
 * resources with aapt, runs Koin's KSP processor and compiles the native stand-ins of stubs/.
 *
 * java build/Prepare.java BASEDIR FRAMEWORK_RES "EXCLUDED SOURCES"
 * (KSP reads the AARs' classes from target/aar-jars: target/classes also holds the project's own.)
 */
public class Prepare {
    /**
     * Project root and its target folder, both absolute; set first in main, so every other method
     * depends on main having run.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path frameworkRes = Paths.get(args[1]);
        // The third argument holds paths relative to src/main/java, split on whitespace; leading
        // spaces give an empty first element, e.g. " a.kt b.kt" gives "", "a.kt", "b.kt", so
        // empties are dropped.
        Set<String> excluded = Arrays.stream(args.length > 2 ? args[2].split("\\s+") : new String[0])
                .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        copySources(excluded);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main AARs are unpacked into target/classes and fill resDirs and packages for aapt; the
        // empty skip set keeps all of them.
        extractAars(target.resolve("aars/main"), target.resolve("classes"), resDirs, packages, Set.of());
        Set<String> mainAars = names(target.resolve("aars/main"));
        // Test AARs get null collectors, so their res folders, manifests and jar copies are
        // ignored, and any file name already under aars/main is skipped so its classes are not
        // unpacked a second time.
        extractAars(target.resolve("aars/test"), target.resolve("test-classes"), null, null, mainAars);
        aapt(frameworkRes, resDirs, packages);
        ksp();
        natives();
    }

    /**
     * File names directly under dir, or an empty set when dir is missing; used both as the skip
     * set and as the freshness stamp.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Set.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    /**
     * Rebuilds target/main-src from nothing, which is why Files.copy needs no replace option.
     */
    static void copySources(Set<String> excluded) throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("main-src");
        deleteTree(out);
        // Each exclusion must name an existing file, so a misspelt path stops the build instead of
        // being silently ignored.
        for (String e : excluded)
            if (!Files.exists(src.resolve(e))) throw new IOException("excluded source not found: " + e);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Matched against the exclusions as a relative path with the platform separator,
                // such as com/x/A.kt on Linux.
                String rel = src.relativize(f).toString();
                if (excluded.contains(rel)) continue;
                Path to = out.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }
    }

    /** Unpacks each AAR's classes.jar and libs/*.jar into classesDir; keeps res/ for aapt. */
    static void extractAars(Path aarDir, Path classesDir, List<Path> resDirs, Set<String> packages,
                            Set<String> skip) throws IOException {
        if (!Files.isDirectory(aarDir)) return;
        // The stamp, e.g. target/classes/.aars-main, holds the string form of the AAR name set
        // from the last full unpack; a match makes fresh true, and then classes, jar copies, res
        // files and service files are left as they are.
        Path stamp = classesDir.resolve(".aars-" + aarDir.getFileName());
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(names(aarDir).toString());
        Files.createDirectories(classesDir);
        // Service registration files merged across every jar of this call, keyed by entry path;
        // the TreeMap writes them in path order.
        Map<String, StringBuilder> services = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            // A skipped AAR contributes nothing, not even its manifest or res.
            if (skip.contains(name)) continue;
            // Per-AAR res output, e.g. core.aar goes to target/aar-res/core with res/... below it.
            Path resOut = target.resolve("aar-res").resolve(name.replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Jars are unpacked only when not fresh; all of them land in the same
                    // classesDir, and because AARs are processed in sorted order, a later AAR's
                    // class overwrites an earlier one with the same path.
                    if (!fresh && (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) {
                        unzipJar(zip.getInputStream(e), classesDir, services);
                        if (resDirs != null) {
                            // Main AAR jars are also kept whole for KSP's library path, named e.g.
                            // foo.aar-libs-bar.jar; getInputStream is called again because
                            // unzipJar has already consumed the first stream.
                            Path jar = target.resolve("aar-jars").resolve(name + "-" + n.replace('/', '-'));
                            Files.createDirectories(jar.getParent());
                            Files.copy(zip.getInputStream(e), jar, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (resDirs != null && n.equals("AndroidManifest.xml")) {
                        // Manifests are read on every run, fresh or not, because packages is
                        // rebuilt each time; only the first package attribute found is taken.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(new String(zip.getInputStream(e).readAllBytes()));
                        if (m.find()) packages.add(m.group(1));
                    } else if (resDirs != null && n.startsWith("res/") && !fresh) {
                        // For res/values-v31/x.xml this is values-v31; entries under folders
                        // ending in -v30 or -v31 are not written.
                        String folder = n.split("/")[1];
                        if (folder.endsWith("-v30") || folder.endsWith("-v31")) continue;
                        Path to = resOut.resolve(n);
                        Files.createDirectories(to.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML files in values folders are rewritten.
                        if (n.endsWith(".xml") && folder.startsWith("values")) data = rewriteValues(data);
                        Files.write(to, data);
                    }
                }
                // Added even on a fresh run, because the res folder written by an earlier run is
                // still on disk.
                if (resDirs != null && hasRes(zip)) resDirs.add(resOut.resolve("res"));
            }
        }
        // The stamp is written last, so a run that fails before this point does not mark the AARs
        // as unpacked.
        if (!fresh) {
            for (Map.Entry<String, StringBuilder> s : services.entrySet()) {
                Path to = classesDir.resolve(s.getKey());
                Files.createDirectories(to.getParent());
                // Each merged file holds every jar's entries, each followed by a newline, so one
                // AAR's registrations do not overwrite another's.
                Files.writeString(to, s.getValue());
            }
            Files.writeString(stamp, names(aarDir).toString());
        }
    }

    static boolean hasRes(ZipFile zip) {
        return zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
    }

    /** The three rewrites aapt 1 needs to read the AARs' values. */
    static byte[] rewriteValues(byte[] data) {
        // Bytes are converted with the platform default charset in both directions.
        String s = new String(data);
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        return s.getBytes();
    }

    /**
     * Writes every non-directory jar entry into classesDir at its own path, except
     * META-INF/services files, which are appended to the shared map instead.
     */
    static void unzipJar(InputStream in, Path classesDir, Map<String, StringBuilder> services) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            if (n.startsWith("META-INF/services/")) {
                services.computeIfAbsent(n, k -> new StringBuilder()).append(new String(zin.readAllBytes())).append('\n');
                continue;
            }
            Path to = classesDir.resolve(n);
            Files.createDirectories(to.getParent());
            // Files.copy reads the ZipInputStream only up to the end of the current entry, so each
            // file gets just its own bytes.
            Files.copy(zin, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Writes R.java under target/generated-sources/r and the packaged resources to
     * target/resources.ap_; without src/main/AndroidManifest.xml nothing is built and no test
     * config is written.
     */
    static void aapt(Path frameworkRes, List<Path> aarRes, Set<String> packages) throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        if (!Files.exists(manifest)) return;
        Path gen = target.resolve("generated-sources/r");
        // Cleared first so R files for packages that are no longer listed do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path r : aarRes) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // Makes aapt also write an R class for each AAR manifest package, with the names joined by
        // colons, e.g. a.b:c.d.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(cmd);
        // Written into test-classes so tests can find the manifest, resources.ap_ and assets path
        // on the class path; the assets path is recorded even when that folder does not exist.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n");
    }

    /** Koin's KSP processor writes org.koin.ksp.generated.module into target/generated-sources/ksp. */
    static void ksp() throws Exception {
        // The jars in ksp-lib form the java process's class path, and the jars in ksp-proc are
        // passed as the processors; old caches and generated output are cleared first.
        Path lib = target.resolve("ksp-lib"), proc = target.resolve("ksp-proc"), out = target.resolve("ksp");
        Path kotlinOut = target.resolve("generated-sources/ksp");
        deleteTree(kotlinOut);
        deleteTree(out.resolve("caches"));
        String libraries;
        try (Stream<Path> jars = Files.list(target.resolve("aar-jars"))) {
            // Libraries are the trimmed class path from classpath.txt, followed by the sorted AAR
            // jar copies, joined with the platform path separator.
            libraries = Files.readString(target.resolve("classpath.txt")).trim() + File.pathSeparator
                    + jars.map(Path::toString).sorted().collect(Collectors.joining(File.pathSeparator));
        }
        List<String> cmd = new ArrayList<>(List.of("java", "-cp", lib + File.separator + "*",
                "com.google.devtools.ksp.cmdline.KSPJvmMain",
                "-module-name=main", "-jdk-home=" + System.getProperty("java.home"), "-jvm-target=17", "-language-version=2.1", "-api-version=2.1",
                "-source-roots=" + target.resolve("main-src"),
                "-java-source-roots=" + target.resolve("main-src") + File.pathSeparator + target.resolve("generated-sources/r")
                        + File.pathSeparator + base.resolve("stubs/src"),
                "-libraries=" + libraries,
                "-project-base-dir=" + base, "-output-base-dir=" + out, "-caches-dir=" + out.resolve("caches"),
                "-class-output-dir=" + out.resolve("classes"), "-kotlin-output-dir=" + kotlinOut,
                "-java-output-dir=" + kotlinOut, "-resource-output-dir=" + out.resolve("resources")));
        try (Stream<Path> s = Files.list(proc)) {
            // The processor jars, sorted and joined, go last as one positional argument after all
            // the options.
            cmd.add(s.map(Path::toString).sorted().collect(Collectors.joining(File.pathSeparator)));
        }
        run(cmd);
    }

    /** Each stubs/native/*.c becomes target/native/lib<name>.so. */
    static void natives() throws Exception {
        Path dir = base.resolve("stubs/native");
        if (!Files.isDirectory(dir)) return;
        Path out = target.resolve("native");
        Files.createDirectories(out);
        String jdk = System.getProperty("java.home");
        List<Path> sources;
        try (Stream<Path> s = Files.list(dir)) {
            sources = s.filter(p -> p.toString().endsWith(".c")).collect(Collectors.toList());
        }
        for (Path c : sources) {
            // For example, beep.c becomes libbeep.so under target/native.
            String name = c.getFileName().toString().replace(".c", "");
            // The JDK's include and include/linux folders supply jni.h and its platform header;
            // -shared with -fPIC builds a loadable shared library.
            run(List.of("gcc", "-shared", "-fPIC", "-O2", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
                    c.toString(), "-o", out.resolve("lib" + name + ".so").toString(), "-lm", "-lpthread"));
        }
    }

    /**
     * Child output goes straight to this console; a non-zero exit throws with at most the first
     * three command words, e.g. failed: aapt package -f.
     */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 3))));
    }

    /**
     * Deletes p and everything under it; a child path sorts after its parent, so reverse order
     * removes every directory's contents before the directory itself.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
