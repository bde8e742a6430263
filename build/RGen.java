/*
 * Regenerates an R.java for each library package so that each library's resource fields carry the
 * app's final ids. The app's R.txt is indexed by type and name, and each unpacked library's R.txt
 * only chooses which symbols to emit; every value comes from the app's table. Fields are gathered
 * into sorted, deduplicated sets per package and type, then written as one nested class per type.
 */
import java.nio.file.*; import java.util.*; import java.util.regex.*;
/** Writes an R class for each library package from aapt's app R.txt.
 *  Usage: java RGen.java <app R.txt> <dir of unpacked AARs> <out dir> <app package> */
public class RGen {
  public static void main(String[] a) throws Exception {
    Map<String, String[]> app = new HashMap<>();   // "type name" -> {"int"|"int[]", type, name, value}
    // The split limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole in p[3]. For example,
    // "int string title 0x7f0e0001" is stored under "string title", and lines with fewer than four
    // parts are ignored.
    for (String l : Files.readAllLines(Path.of(a[0]))) { String[] p = l.split(" ", 4); if (p.length == 4) app.put(p[1] + " " + p[2], p); }
    Map<String, Map<String, Set<String>>> out = new TreeMap<>();   // package -> type -> field lines
    int stale = 0;
    try (var dirs = Files.newDirectoryStream(Path.of(a[1]))) {
      for (Path d : dirs) {
        Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
        if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(man)) continue;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        // Skips a library whose manifest has no package attribute, and the app's own package.
        if (!m.find() || m.group(1).equals(a[3])) continue;
        for (String l : Files.readAllLines(rtxt)) {
          String[] q = l.split(" ", 4);
          String[] p = q.length == 4 ? app.get(q[1] + " " + q[2]) : null;
          // A library symbol missing from the app table is counted but not emitted.
          if (p == null) { stale++; continue; }
          // When two library folders declare the same package, the TreeSet drops the duplicate
          // field lines.
          out.computeIfAbsent(m.group(1), k -> new TreeMap<>()).computeIfAbsent(p[1], k -> new TreeSet<>())
             .add("    public static final " + p[0] + " " + p[2] + " = " + p[3] + ";\n");
        } } }
    for (var pkg : out.entrySet()) {
      StringBuilder sb = new StringBuilder("package " + pkg.getKey() + ";\npublic final class R {\n");
      pkg.getValue().forEach((type, f) -> { sb.append("  public static final class ").append(type).append(" {\n"); f.forEach(sb::append); sb.append("  }\n"); });
      Path f = Path.of(a[2], pkg.getKey().replace('.', '/'), "R.java");
      Files.createDirectories(f.getParent()); Files.writeString(f, sb.append("}\n"));
    }
    System.out.println("RGen: R for " + out.size() + " library packages (" + stale + " stale R.txt symbols skipped)");
  } }
