import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin) as a single-file program: java tools/AndroidRes.java MODE key=value...
 *
 * aars=A.aar:B.aar is the list that maven-dependency-plugin's build-classpath (includeTypes=aar) made.
 *
 * classes aars=... out=DIR
 *   empties DIR, then unzips into it classes.jar and libs/*.jar of every AAR (Maven puts no AAR on a class path);
 *   does nothing when the list of AARs is the one of the last run (kept in DIR.aars).
 * res aars=... manifest=FILE res=DIR,DIR r=R.java,R.java out=DIR testClasses=DIR framework=APK
 *   aapt2-compiles the res/ of every AAR, then the module's res dirs (later ones override earlier ones),
 *   links them with the manifest (and the assets/ dirs beside those res dirs) into out/res.apk, keeping the ids
 *   of the committed R.java files (--stable-ids); fails if a resource got an id other than the committed one;
 *   compiles the R classes of the AARs' packages (androidx.fragment.R, ...) into testClasses; and writes
 *   testClasses/com/android/tools/test_config.properties, which Robolectric reads to load out/res.apk.
 */
public class AndroidRes {
  static final Pattern FIELD = Pattern.compile("(?:class\\s+(\\w+)\\s*\\{)|(?:int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+))");

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String s : Arrays.asList(args).subList(1, args.length)) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    List<Path> aars = new ArrayList<>();
    for (String f : a.get("aars").split(File.pathSeparator)) if (!f.isEmpty()) aars.add(Paths.get(f));
    if (args[0].equals("classes")) {
      Path stamp = Paths.get(a.get("out") + ".aars");  // the AAR list of the last run: skip when unchanged
      if (Files.exists(stamp) && Files.readString(stamp).equals(a.get("aars"))) return;
      delete(Paths.get(a.get("out")));
      for (Path aar : aars) for (Map.Entry<String, byte[]> e : entries(aar, "classes.jar|libs/[^/]+\\.jar").entrySet())
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(e.getValue()))) {
          for (ZipEntry ze; (ze = z.getNextEntry()) != null; )
            if (!ze.isDirectory() && !ze.getName().equals("META-INF/MANIFEST.MF")) write(Paths.get(a.get("out"), ze.getName()), z.readAllBytes());
        }
      write(stamp, a.get("aars").getBytes());
      return;
    }
    Path out = Paths.get(a.get("out")), compiled = out.resolve("compiled"), gen = out.resolve("gen");
    delete(out);
    List<Path> resDirs = new ArrayList<>();
    List<String> rPackages = new ArrayList<>();
    for (Path aar : aars) {
      Map<String, byte[]> files = entries(aar, "res/.+|AndroidManifest.xml|R.txt");
      Path dir = out.resolve("aar").resolve(resDirs.size() + "-" + aar.getFileName());
      files.forEach((name, bytes) -> write(dir.resolve(name), bytes));
      if (files.containsKey("R.txt") && files.get("R.txt").length > 0) rPackages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
      resDirs.add(dir.resolve("res"));
    }
    for (String d : a.get("res").split(",")) resDirs.add(Paths.get(d));
    String pkg = manifestPackage(Paths.get(a.get("manifest")));

    // committed R.java files -> stable ids; a field name stands for the resource name with '.' (styles) as '_'
    Map<String, String> dotted = new HashMap<>();
    for (Path d : resDirs) for (Path f : list(d, ".xml")) if (f.getParent().getFileName().toString().startsWith("values")) {
      Matcher m = Pattern.compile("name=\"([^\":]+\\.[^\":]+)\"").matcher(Files.readString(f));
      while (m.find()) dotted.put(m.group(1).replace('.', '_'), m.group(1));
    }
    Map<String, String> committed = new TreeMap<>();  // "type/field" -> id
    StringBuilder stable = new StringBuilder();
    List<String> committedPackages = new ArrayList<>();
    for (String r : a.get("r").split(",")) {
      if (r.isEmpty()) continue;  // a module without resources of its own (its manifest alone is linked)
      String src = Files.readString(Paths.get(r)), type = null;
      Matcher pm = Pattern.compile("package\\s+([\\w.]+)").matcher(src);
      if (pm.find()) committedPackages.add(pm.group(1));
      for (Matcher m = FIELD.matcher(src); m.find(); ) {
        if (m.group(1) != null) { type = m.group(1); continue; }
        committed.put(type + "/" + m.group(2), m.group(3).toLowerCase());
        stable.append(pkg).append(':').append(type).append('/').append(dotted.getOrDefault(m.group(2), m.group(2)))
            .append(" = ").append(m.group(3)).append('\n');
      }
    }
    write(out.resolve("stable-ids.txt"), stable.toString().getBytes());

    List<String> link = new ArrayList<>(Arrays.asList("aapt2", "link", "-I", a.get("framework"), "--manifest", a.get("manifest"),
        "-o", out.resolve("res.apk").toString(), "--auto-add-overlay", "--stable-ids", out.resolve("stable-ids.txt").toString(),
        "--java", gen.toString()));
    rPackages.removeAll(committedPackages);
    rPackages.remove(pkg);
    if (!rPackages.isEmpty()) link.addAll(Arrays.asList("--extra-packages", String.join(":", rPackages)));
    for (String d : a.get("res").split(",")) {  // assets/ beside each res/ dir
      Path assets = Paths.get(d).resolveSibling("assets");
      if (Files.isDirectory(assets)) link.addAll(Arrays.asList("-A", assets.toString()));
    }
    int n = 0;
    for (Path d : resDirs) {
      if (list(d, "").isEmpty()) continue;
      Path zip = compiled.resolve(n + ".zip");
      Files.createDirectories(compiled);
      run("aapt2", "compile", "--dir", d.toString(), "-o", zip.toString());
      if (n++ > 0) link.add("-R");  // later inputs override earlier ones, as in an Android build
      link.add(zip.toString());
    }
    run(link.toArray(new String[0]));

    // every resource that exists and is named in a committed R.java must have the committed id
    Path mainR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    String type = null;
    List<String> wrong = new ArrayList<>();
    for (Matcher m = FIELD.matcher(Files.exists(mainR) ? Files.readString(mainR) : ""); m.find(); ) {
      if (m.group(1) != null) { type = m.group(1); continue; }
      String want = committed.get(type + "/" + m.group(2));
      if (want != null && !want.equals(m.group(3).toLowerCase())) wrong.add(type + "/" + m.group(2) + " " + m.group(3) + " != " + want);
    }
    if (!wrong.isEmpty()) throw new IllegalStateException("ids differ from the committed R.java: " + wrong);
    Files.deleteIfExists(mainR);  // the committed R.java is the one compiled

    List<String> javac = new ArrayList<>(Arrays.asList("-d", a.get("testClasses"), "-nowarn"));
    for (Path f : list(gen, ".java")) javac.add(f.toString());
    if (javac.size() > 3 && javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
      throw new IllegalStateException("javac failed");
    Path props = Paths.get(a.get("testClasses"), "com/android/tools/test_config.properties");
    write(props, ("android_merged_manifest=" + abs(a.get("manifest")) + "\nandroid_resource_apk=" + abs(out.resolve("res.apk").toString())
        + "\nandroid_custom_package=" + pkg + "\n").getBytes());
  }

  static String abs(String p) { return Paths.get(p).toAbsolutePath().normalize().toString().replace('\\', '/'); }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  static Map<String, byte[]> entries(Path zip, String regex) throws IOException {
    Map<String, byte[]> r = new TreeMap<>();
    try (ZipFile z = new ZipFile(zip.toFile())) {
      for (ZipEntry e : Collections.list(z.entries()))
        if (!e.isDirectory() && e.getName().matches(regex)) r.put(e.getName(), z.getInputStream(e).readAllBytes());
    }
    return r;
  }

  static List<Path> list(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  static void write(Path p, byte[] bytes) {
    try {
      Files.createDirectories(p.getParent());
      Files.write(p, bytes);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static void delete(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static void run(String... cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
  }
}
