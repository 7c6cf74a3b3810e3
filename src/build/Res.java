import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (java src/build/Res.java <packages>):
 * puts each AAR's classes into target/classes (androidx.test ones into target/test-libs), links the
 * libraries' and the app's resources with Debian's aapt2 into target/app-res.apk with exactly the
 * ids of the committed R files, and writes the libraries' R classes to target/generated-sources/aapt.
 * The generated copy of the app's own R is dropped: the committed one is compiled.
 */
public class Res {
    /**
     * Package of the app whose R class is committed; used as the stable-ids prefix, in the
     * committed R path and in the generated R path that is deleted after linking.
     */
    static final String APP = "com.priroria.yunhui.world";
    static final Path TARGET = Paths.get("target");
    /**
     * Scratch area: lock file, per-library extracted resources and compiled zips, stable-ids.txt
     * and undefined.txt.
     */
    static final Path WORK = TARGET.resolve("res-work");
    /**
     * Output folder for aapt2 --java; wiped on each run so R classes from an earlier link never
     * linger.
     */
    static final Path GEN = TARGET.resolve("generated-sources/aapt");
    /**
     * Pairs of old prefix and replacement, in internal slash form; supportToAndroidx also applies
     * each pair in dotted form. Entries are applied in order and act as prefixes, so
     * android/support/v4/view/NestedScrolling also covers names such as NestedScrollingChild.
     */
    static final String[][] SUPPORT_NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/view/NestedScrolling", "androidx/core/view/NestedScrolling"},
            {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
            {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };
    /**
     * One macro definition with its body, plus the whitespace after it, so removing it leaves no
     * blank gap; the body may not contain '<'.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    /**
     * One R field assignment: a name, then = and a hex or decimal value ending in a semicolon, as
     * in app_name = 0x7f0f001b;.
     */
    static final Pattern R_FIELD = Pattern.compile("(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    /**
     * Takes the first word after 'class ' on a line as the current R inner class name.
     */
    static final Pattern R_CLASS = Pattern.compile("class (\\w+)");

    public static void main(String[] args) throws Exception {
        // Created first because the lock file lives inside it.
        Files.createDirectories(WORK);
        // Runs started side by side (several builds in one work tree) take turns.
        try (java.nio.channels.FileChannel lock = java.nio.channels.FileChannel.open(WORK.resolve("lock"),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE)) {
            // Blocks until no other process holds the lock; the lock is released when the channel
            // closes at the end of the try, even if build throws.
            lock.lock();
            build(args);
        }
    }

    /**
     * args[0] is required: it is passed to aapt2 as --extra-packages, so R classes are generated
     * for those packages as well; any further arguments are ignored.
     */
    static void build(String[] args) throws Exception {
        Path classes = TARGET.resolve("classes");
        Files.createDirectories(classes);
        Files.createDirectories(WORK.resolve("lib"));
        List<String> links = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(TARGET.resolve("aars"))) {
            // Sorted so that the -R order, and with it which library wins on overlapping
            // resources, is the same on every run.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // androidx.test AARs only supply classes, to the test classpath; their resources are
            // skipped below, so they are never linked.
            boolean test = name.startsWith("androidx.test");
            Path done = WORK.resolve("lib/" + name + ".done");
            Path zip = WORK.resolve("lib/" + name + ".zip");
            // A .done marker means this AAR was handled on an earlier run. It is written only
            // after extraction and compile succeed, so a failed run redoes the AAR; deleting
            // target/res-work forces a full redo.
            if (!Files.exists(done)) {
                Path dest = test ? TARGET.resolve("test-libs/classes") : classes;
                // Only AARs whose file name contains scwang90 get their class files renamed by
                // renameClasses.
                boolean support = name.contains("scwang90");
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    Path res = WORK.resolve("lib/" + name);
                    for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); ) {
                        ZipEntry entry = e.nextElement();
                        String n = entry.getName();
                        // The main classes.jar and any bundled jars under libs/ are unpacked
                        // straight into dest.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(z.getInputStream(entry), dest, support);
                        } else if (!test && n.startsWith("res/") && !entry.isDirectory()
                                && !n.matches("res/[^/]*-v3\\d[^/]*/.*")) {
                            // The regex excludes any res folder whose qualifiers contain -v3
                            // followed by a digit, such as values-v31, so resources for API levels
                            // 30 to 39 never reach compile.
                            Path out = res.resolve(n);
                            Files.createDirectories(out.getParent());
                            // Files are copied as raw bytes under lib/<name>/res/..., keeping the
                            // folder layout that aapt2 compile --dir expects.
                            Files.write(out, z.getInputStream(entry).readAllBytes());
                        }
                    }
                    // An AAR without resources gets no zip, so the check at the -R step leaves it
                    // out of the link.
                    if (Files.isDirectory(res.resolve("res"))) {
                        rewriteLibraryRes(res.resolve("res"));
                        // rewriteLibraryRes edits the extracted copies in place before compile
                        // reads them.
                        aapt2("compile", "--dir", res.resolve("res").toString(), "-o", zip.toString());
                    }
                }
                Files.write(done, new byte[0]);
            }
            // Checked on every run, cached ones included, so each library's compiled zip is linked
            // every time.
            if (Files.exists(zip)) {
                links.add("-R");
                links.add(zip.toString());
            }
        }
        // The stand-ins' resources, then the app's own, last so that they win.
        for (String dir : new String[]{"stubs/res", "src/main/res"}) {
            if (Files.isDirectory(Paths.get(dir))) {
                Path zip = WORK.resolve(dir.replace('/', '_') + ".zip");
                // Unlike the libraries, these folders have no .done marker and are recompiled on
                // each run; the old archive is removed first.
                Files.deleteIfExists(zip);
                aapt2("compile", "--dir", dir, "-o", zip.toString());
                links.add("-R");
                links.add(zip.toString());
            }
        }
        // Committed keys are type/name using the R field name, so a style defined as AppTheme.Dark
        // appears as style/AppTheme_Dark.
        Map<String, String> committed = committedIds();
        Path stable = WORK.resolve("stable-ids.txt");
        StringBuilder sb = new StringBuilder();
        Map<String, String> styles = definedStyles();
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String key = e.getKey();
            // The stable-ids file must name the real resource, so a style field found in
            // definedStyles is mapped back to its dotted name; styles not found there keep the
            // underscored field name.
            if (key.startsWith("style/") && styles.containsKey(key)) {
                key = styles.get(key);
            }
            // Each line reads package:type/name = 0x%08x. Integer.decode accepts hex and decimal
            // alike, so decimal 10 becomes 0x0000000a and 0x7f0e0001 is kept as is.
            sb.append(APP).append(':').append(key).append(" = ")
                    .append(String.format("0x%08x", Integer.decode(e.getValue()))).append('\n');
        }
        Files.writeString(stable, sb.toString());
        deleteTree(GEN);
        Files.createDirectories(GEN);
        // --stable-ids pins each listed resource to its committed id, --auto-add-overlay lets
        // later -R archives add resources and not only override existing ones, and the framework
        // resources come from a fixed system path.
        List<String> cmd = new ArrayList<>(List.of("link", "--no-version-vectors",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay",
                "--stable-ids", stable.toString(), "--java", GEN.toString(),
                "--extra-packages", args[0], "-o", TARGET.resolve("app-res.apk").toString()));
        // Library archives come first in sorted order, then the stubs, then the app, so later
        // archives override earlier ones.
        cmd.addAll(links);
        aapt2(cmd.toArray(new String[0]));
        Path appR = GEN.resolve(APP.replace('.', '/') + "/R.java");
        // linked uses the same type/name keys as committed because both come from parseR.
        Map<String, String> linked = parseR(Files.readString(appR));
        Files.delete(appR);
        List<String> wrong = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Only committed names are checked: extra linked resources are ignored, names missing from
        // the link are listed but do not fail the build, and any numeric mismatch does.
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String got = linked.get(e.getKey());
            if (got == null) {
                missing.add(e.getKey());
            } else if (Integer.decode(got).intValue() != Integer.decode(e.getValue()).intValue()) {
                wrong.add(e.getKey() + " " + e.getValue() + " -> " + got);
            }
        }
        // Written on every run, even when empty, so the file never shows a list left from an
        // earlier run.
        Files.write(WORK.resolve("undefined.txt"), missing);
        System.out.println("[res] linked; committed names not defined: " + missing.size()
                + " (target/res-work/undefined.txt)");
        if (!wrong.isEmpty()) {
            System.err.println("[res] ids differ from the committed R files:\n" + String.join("\n", wrong));
            // Exit status 1 makes the calling build fail; the file lock goes away when the process
            // exits.
            System.exit(1);
        }
    }

    /** Class files of a jar into dest, with the old support library names rewritten where asked. */
    static void unjar(InputStream in, Path dest, boolean support) throws IOException {
        // The jar stream wraps the AAR entry's stream; readAllBytes on a ZipInputStream reads only
        // the current entry.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Manifests, signatures and module descriptors are skipped; otherwise each jar's
            // copies would overwrite the previous jar's in the shared folder.
            if (e.isDirectory() || n.startsWith("META-INF") || n.equals("module-info.class")) {
                continue;
            }
            byte[] bytes = jar.readAllBytes();
            if (support && n.endsWith(".class")) {
                bytes = renameClasses(bytes);
            }
            // A later jar overwrites an earlier file at the same path; the entry name is resolved
            // against dest as it stands.
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }
    }

    /** Rewrites the support library names in a class file's constant pool. */
    static byte[] renameClasses(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // constant_pool_count is one more than the number of slots, and entries are numbered from
        // 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Utf8 entries hold class names, descriptors and string literals; writeUTF writes
                // a fresh length prefix, so a replacement of a different length stays well formed.
                case 1 -> out.writeUTF(supportToAndroidx(in.readUTF()));
                // Four-byte entries: integer, float, field, method and interface-method refs,
                // name-and-type, dynamic and invokedynamic.
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                case 5, 6 -> {
                    out.writeLong(in.readLong());
                    // Long and double take two constant pool slots, so the index skips one.
                    i++;
                }
                // Two-byte entries: class, string, method type, module and package.
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                case 15 -> {
                    // Method handle: a one-byte reference kind, then a two-byte index.
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                }
                // With an unknown tag the layout can't be followed, so the build stops and no
                // class file is written.
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool refers to entries only by index, and the count and order of
        // entries are unchanged, so it is copied byte for byte.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    /**
     * Plain substring replacement, used on class file strings and library XML alike. Example:
     * Landroid/support/v4/app/Fragment; becomes Landroidx/fragment/app/Fragment;, and
     * android.support.annotation.NonNull becomes androidx.annotation.NonNull.
     */
    static String supportToAndroidx(String s) {
        for (String[] n : SUPPORT_NAMES) {
            s = s.replace(n[0], n[1]).replace(n[0].replace('/', '.'), n[1].replace('/', '.'));
        }
        return s;
    }

    /** What aapt2 10 against the API 29 framework needs: macros inlined, lStar made local. */
    static void rewriteLibraryRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        // Macros are gathered from every file first, so a reference can use a macro defined in
        // another file.
        Map<String, String> macros = new HashMap<>();
        for (Path f : files) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) {
                // A later definition with the same name replaces an earlier one.
                macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : files) {
            String text = Files.readString(f);
            // Definitions are stripped from the file before its references are expanded.
            String x = MACRO.matcher(text).replaceAll("");
            // Up to five passes, so a macro whose body refers to another macro is expanded too
            // while a cycle can't loop forever; references still present after five passes stay in
            // the text.
            for (int depth = 0; x.contains("@macro/") && depth < 5; depth++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
                // quoteReplacement keeps dollar signs and backslashes in a macro body literal.
                x = m.replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            }
            // Only this exact self-closing declaration is rewritten, to a local float attribute
            // named android_lStar.
            x = x.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            x = supportToAndroidx(x);
            // Files with no change are left untouched on disk.
            if (!x.equals(text)) {
                Files.writeString(f, x);
            }
        }
    }

    /** type/name -> id of every committed R file (styleable left out). */
    static Map<String, String> committedIds() throws IOException {
        // A TreeMap keeps the keys sorted, so stable-ids.txt lists them in the same order on every
        // run.
        Map<String, String> ids = new TreeMap<>();
        List<Path> rs = new ArrayList<>();
        // The app's R file is read first, then every R.java under the second source tree walked
        // below, in path order; that tree must exist or Files.walk throws.
        rs.add(Paths.get("src/main/java/" + APP.replace('.', '/') + "/R.java"));
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java/com/tencent/qcloud/tuikit"))) {
            s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().forEach(rs::add);
        }
        for (Path r : rs) {
            for (Map.Entry<String, String> e : parseR(Files.readString(r)).entrySet()) {
                // The same name in several R files is accepted when the values are numerically
                // equal; different values stop the build.
                String old = ids.putIfAbsent(e.getKey(), e.getValue());
                if (old != null && Integer.decode(old).intValue() != Integer.decode(e.getValue()).intValue()) {
                    throw new IOException("two ids for " + e.getKey() + " in the committed R files");
                }
            }
        }
        return ids;
    }

    /**
     * Reads an R.java source line by line into type/name -> value text. Example: inside public
     * static final class string, the line public static final int app_name=0x7f0f001b; gives
     * string/app_name -> 0x7f0f001b. Only the first field on a line is read.
     */
    static Map<String, String> parseR(String text) {
        Map<String, String> ids = new TreeMap<>();
        String type = null;
        for (String line : text.split("\n")) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) {
                // The outer class R sets type to null, so fields before the first inner class are
                // skipped.
                type = c.group(1).equals("R") ? null : c.group(1);
                continue;
            }
            Matcher f = R_FIELD.matcher(line);
            // styleable is skipped entirely, and int[] lines are skipped in any class.
            if (type != null && !type.equals("styleable") && f.find() && !line.contains("int[]")) {
                ids.put(type + "/" + f.group(1), f.group(2));
            }
        }
        return ids;
    }

    /** R field name of each style that the app and the stand-ins define -> its resource name. */
    static Map<String, String> definedStyles() throws IOException {
        Map<String, String> styles = new HashMap<>();
        // Matches the name attribute only when it comes right after <style.
        Pattern p = Pattern.compile("<style\\s+name=\"([^\"]+)\"");
        for (String dir : new String[]{"stubs/res", "src/main/res"}) {
            if (!Files.isDirectory(Paths.get(dir))) {
                continue;
            }
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).toList()) {
                    Matcher m = p.matcher(Files.readString(f));
                    while (m.find()) {
                        // Example: <style name="AppTheme.Dark"> gives style/AppTheme_Dark ->
                        // style/AppTheme.Dark; a name without dots maps to itself.
                        styles.put("style/" + m.group(1).replace('.', '_'), "style/" + m.group(1));
                    }
                }
            }
        }
        return styles;
    }

    /**
     * Runs aapt2 from the PATH with the given arguments, args[0] being the subcommand.
     */
    static void aapt2(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt2");
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read in full before waitFor, so a full pipe buffer can't block the process;
        // stderr is merged in, and the text is shown only on failure.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IOException("aapt2 " + args[0] + " failed");
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse path order puts every entry before the folder that holds it, so each
                // folder is empty when it is deleted.
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).toList()) {
                    Files.delete(p);
                }
            }
        }
    }
}
