/*
 * Runs one of two build steps chosen by the first argument: "aar" unpacks nested jars, and
 * anything else runs pin. extractAars opens each archive and hands every matching jar's bytes to
 * unjar, which writes the entries out. pin works in three stages. It parses R.java into a map from
 * "type/name" to id, rebuilds OUT as a copy of RES, and then reads aapt's public listing to write
 * public.xml.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * JDK-only build steps that Maven runs (see pom.xml):
 * aar DIR OUT: extracts classes.jar and libs/*.jar of every AAR in DIR into OUT, META-INF left out.
 * pin DEFINED R.java RES OUT: copies RES to OUT and writes OUT/values/public.xml, which gives each
 * resource that aapt defined (aapt -P) and R.java names the id that R.java gives it.
 */
public class BuildSteps {

    /**
     * Any first argument other than "aar" goes to pin, which reads four more arguments; fewer than
     * that throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException {
        if (args[0].equals("aar")) {
            extractAars(Path.of(args[1]), Path.of(args[2]));
        } else {
            pin(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]), Path.of(args[4]));
        }
    }

    static void extractAars(Path dir, Path out) throws IOException {
        // A missing DIR is not an error: nothing is extracted and OUT is not created.
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> aars = Files.list(dir)) {
            // Files.list is not recursive, so only archives directly in DIR are read. The cast to
            // Iterable lets a plain loop body throw IOException, which a lambda could not.
            for (Path aar : (Iterable<Path>) aars.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            // The nested jar is read fully into memory because unjar streams it
                            // from a byte array.
                            unjar(zip.getInputStream(e).readAllBytes(), out);
                        }
                    }
                }
            }
        }
    }

    static void unjar(byte[] jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes each parent as its
                // files arrive.
                if (e.isDirectory() || e.getName().startsWith("META-INF")) {
                    continue;
                }
                Path target = out.resolve(e.getName());
                Files.createDirectories(target.getParent());
                // A path found in several jars keeps the copy written last. ZipInputStream stops
                // at the end of the current entry, so only that entry is copied.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void pin(Path defined, Path rJava, Path res, Path out) throws IOException {
        Map<String, Integer> ids = new HashMap<>();
        String type = null;
        // A class line sets the current type and each later field line is recorded under it. For
        // example, "int app_name = 2131099648;" inside class string is stored as
        // "string/app_name". Only decimal values match, and int[] lines do not.
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("int (\\w+) = (-?\\d+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            Matcher f = field.matcher(line);
            if (c.find()) {
                type = c.group(1);
            } else if (f.find()) {
                ids.put(type + "/" + f.group(1), Integer.parseInt(f.group(2)));
            }
        }

        // Reverse order puts children before their parents, so each directory is already empty
        // when it is deleted.
        if (Files.exists(out)) {
            try (Stream<Path> old = Files.walk(out)) {
                for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
        // The walk yields RES itself first, which relativizes to "" and resolves to OUT. Parents
        // come before children, so every target directory exists before its files are copied.
        try (Stream<Path> all = Files.walk(res)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = out.resolve(res.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }

        // An id that only a layout's @+id defines can't be made public: such ids are declared here.
        StringBuilder values = new StringBuilder();
        // RES must contain values, or the walk throws NoSuchFileException. All values files are
        // joined into one string for the name search below.
        try (Stream<Path> files = Files.walk(res.resolve("values"))) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                values.append(Files.readString(p, StandardCharsets.UTF_8));
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\"")
                .matcher(Files.readString(defined, StandardCharsets.UTF_8));
        while (m.find()) {
            // R.java field names use '_' where resource names have '.', so "style/Theme.App" is
            // looked up as "style/Theme_App". Names without an R.java entry are left out.
            Integer id = ids.get(m.group(1) + "/" + m.group(2).replace('.', '_'));
            if (id != null) {
                // The id is written as 8 hex digits, so 2131099648 becomes 0x7f060000.
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", m.group(1), m.group(2), id));
                // This is a plain substring test: a name="x" of any type anywhere in values counts
                // as already declared.
                if (m.group(1).equals("id") && !values.toString().contains("name=\"" + m.group(2) + "\"")) {
                    xml.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", m.group(2)));
                }
            }
        }
        Files.createDirectories(out.resolve("values"));
        // writeString truncates an existing file, so a public.xml copied from RES is replaced.
        Files.writeString(out.resolve("values/public.xml"), xml.append("</resources>\n"));
    }
}
