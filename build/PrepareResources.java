// Build step (run by the pom in generate-sources): puts the AARs' classes on the class path,
// makes their resources readable for aapt v1, runs aapt once for the app and all of them,
// and tells Robolectric where the linked resources and the manifest are.
// Arguments: the project folder and its target folder; target/aars.txt lists the AARs.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareResources {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        Path classes = Files.createDirectories(target.resolve("classes"));
        String list = Files.readString(target.resolve("aars.txt")).trim();
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> packages = new TreeMap<>();
        List<byte[]> classFiles = new ArrayList<>();
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            Path dir = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            boolean fresh = !Files.exists(dir);
            if (fresh) unzip(Files.newInputStream(Paths.get(aar)), dir, null);
            for (Path jar : jars(dir)) {
                unzip(Files.newInputStream(jar), fresh ? classes : null, classFiles);
            }
            Path res = dir.resolve("res");
            if (!files(res).isEmpty()) {
                if (fresh) fixResources(res);
                resDirs.add(res);
            }
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.put(m.group(1), dir);
        }
        // R copies only for the packages that some class or source file names
        String sources = readAll(base.resolve("src/main/java"));
        List<String> extra = new ArrayList<>();
        for (String pkg : packages.keySet()) {
            byte[] slashed = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.ISO_8859_1);
            if (sources.contains(pkg + ".R") || classFiles.stream().anyMatch(c -> indexOf(c, slashed) >= 0)) extra.add(pkg);
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-I", FRAMEWORK, "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "--custom-package", "unnamed"));
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n");
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
        for (Path f : files(dir.resolve("libs"))) if (f.toString().endsWith(".jar")) out.add(f);
        return out;
    }

    /** Unzips into dir (when not null) and keeps the class files' bytes in classFiles (when not null). */
    static void unzip(InputStream in, Path dir, List<byte[]> classFiles) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                byte[] data = zip.readAllBytes();
                if (classFiles != null && e.getName().endsWith(".class")) classFiles.add(data);
                if (dir == null) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /** Rewrites the aapt2-only syntax of an AAR's res folder into what aapt v1 reads. */
    static void fixResources(Path res) throws IOException {
        List<Path> folders = files(res);
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path folder : folders) {
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) > 29) { delete(folder); continue; }
            for (Path f : files(folder)) {
                if (!f.toString().endsWith(".xml")) continue;
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2));
            }
        }
        for (Path folder : files(res)) {
            if (!Files.isDirectory(folder)) continue;
            boolean values = folder.getFileName().toString().startsWith("values");
            for (Path f : files(folder)) {
                if (!f.toString().endsWith(".xml")) continue;
                String s = Files.readString(f), t = s;
                t = macro.matcher(t).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey(), e.getValue());
                if (values) {
                    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                    t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                    t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                } else {
                    t = t.replace("\"@id/", "\"@+id/");
                }
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.collect(Collectors.toList()); }
    }

    static void delete(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static String readAll(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return "";
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) sb.append(new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1));
        }
        return sb.toString();
    }

    static int indexOf(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
